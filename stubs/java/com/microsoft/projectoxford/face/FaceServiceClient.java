// Replacement for the Face API client interface of this name (the SDK is not served): detect only.
package com.microsoft.projectoxford.face;

import com.microsoft.projectoxford.face.contract.Face;

import java.io.IOException;
import java.io.InputStream;

public interface FaceServiceClient {

    enum FaceAttributeType { Age, Gender, Smile, Glasses, HeadPose, Emotion }

    Face[] detect(InputStream image, boolean returnFaceId, boolean returnFaceLandmarks,
                  FaceAttributeType[] returnFaceAttributes) throws ClientException, IOException;
}
