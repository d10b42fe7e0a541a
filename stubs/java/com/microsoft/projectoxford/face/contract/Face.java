// Replacement for the Face API contract class of this name (the SDK is not served): one detected face.
package com.microsoft.projectoxford.face.contract;

import java.util.UUID;

public class Face {
    public UUID faceId;
    public FaceRectangle faceRectangle;
    public FaceAttribute faceAttributes;
}
