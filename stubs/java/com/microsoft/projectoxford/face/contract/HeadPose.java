// Replacement for the Face API contract class of this name (the SDK is not served): head angles in degrees.
package com.microsoft.projectoxford.face.contract;

public class HeadPose {
    public double roll;
    public double yaw;
    public double pitch;
}
