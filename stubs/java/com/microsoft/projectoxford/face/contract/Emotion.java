// Replacement for the Face API contract class of this name (the SDK is not served): emotion scores (0..1).
package com.microsoft.projectoxford.face.contract;

public class Emotion {
    public double anger;
    public double contempt;
    public double disgust;
    public double fear;
    public double happiness;
    public double neutral;
    public double sadness;
    public double surprise;
}
