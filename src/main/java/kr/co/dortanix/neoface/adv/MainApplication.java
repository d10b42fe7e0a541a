/*
 * Application subclass that builds the shared Face API client at startup and keeps a counter of
 * detection attempts. ResultAgeAzActivity casts the application context to this class to reach
 * faceClient and updateFailCount.
 */
package kr.co.dortanix.neoface.adv;

import app.ads.AdApplication;

import app.util.Logger;

import com.microsoft.projectoxford.face.FaceServiceRestClient;

import kr.co.dortanix.neoface.R;

import util.StringCipher;

public class MainApplication extends AdApplication {

    public FaceServiceRestClient faceClient;
    public int failCount = 0;

    /**
     * true resets the counter to zero and false adds one; ResultAgeAzActivity calls it with false
     * before each detection.
     */
    public void updateFailCount(boolean reset){
        if(reset){
            failCount = 0;
        }else{
            failCount++;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Math.random() lies in [0,1), so r is 0 or 1; for example, 0.73 times 2 is 1.46, which
        // casts to 1. Both branches pass the same endpoint resource and the same decrypted value.
        int r = (int)(Math.random() * 2);
        Logger.info("ranNum=", r);

        if(r == 0){
            faceClient = new FaceServiceRestClient(getString(R.string.endpointChehumAccount),
            StringCipher.instance().decrypt("34RY1NJ0PeEDdtzCvi62MxDueqvNC22jQyvaoozEGSVrwVQS0J/Z3Wb9+XISSerj"));
        }else if(r == 1){
            faceClient = new FaceServiceRestClient(getString(R.string.endpointChehumAccount),
            StringCipher.instance().decrypt("34RY1NJ0PeEDdtzCvi62MxDueqvNC22jQyvaoozEGSVrwVQS0J/Z3Wb9+XISSerj"));
        }
    }
}
