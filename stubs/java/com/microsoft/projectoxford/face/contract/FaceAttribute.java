// Replacement for the Face API contract class of this name (the SDK is not served):
// the attributes asked for; those not returned stay null / 0.
package com.microsoft.projectoxford.face.contract;

public class FaceAttribute {
    public double age;
    public String gender;
    public double smile;
    public String glasses;
    public HeadPose headPose;
    public Emotion emotion;
}
