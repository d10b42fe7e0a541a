// Replacement for the Face API client class of this name (the SDK is not served): posts the image
// to <endpoint>/detect with HttpURLConnection and parses the JSON answer with org.json.
package com.microsoft.projectoxford.face;

import com.microsoft.projectoxford.face.contract.Emotion;
import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.FaceAttribute;
import com.microsoft.projectoxford.face.contract.FaceRectangle;
import com.microsoft.projectoxford.face.contract.HeadPose;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Only detection is offered here; the SDK client also verifies, identifies and manages person
 * groups and face lists.
 */
public class FaceServiceRestClient implements FaceServiceClient {

    private static final int TIMEOUT_MS = 15000;

    private final String endpoint;
    private final String subscriptionKey;

    public FaceServiceRestClient(String endpoint, String subscriptionKey) {
        this.endpoint = endpoint;
        this.subscriptionKey = subscriptionKey;
    }

    @Override
    public Face[] detect(InputStream image, boolean returnFaceId, boolean returnFaceLandmarks,
                         FaceAttributeType[] returnFaceAttributes) throws ClientException, IOException {
        StringBuilder url = new StringBuilder(endpoint).append("/detect?returnFaceId=").append(returnFaceId)
                .append("&returnFaceLandmarks=").append(returnFaceLandmarks);
        if (returnFaceAttributes != null && returnFaceAttributes.length > 0) {
            url.append("&returnFaceAttributes=");
            for (int i = 0; i < returnFaceAttributes.length; i++) {
                String name = returnFaceAttributes[i].name();
                url.append(i > 0 ? "," : "").append(Character.toLowerCase(name.charAt(0))).append(name.substring(1));
            }
        }
        byte[] body = readAll(image);

        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("Ocp-Apim-Subscription-Key", subscriptionKey);
            // No fixed-length streaming mode: with it the JDK drops the error body of a 401.
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            int status = conn.getResponseCode();
            if (status >= 200 && status < 300) {
                return parseFaces(new String(readAll(conn.getInputStream()), "UTF-8"));
            }
            InputStream err = conn.getErrorStream();
            String text = err == null ? "" : new String(readAll(err), "UTF-8");
            throw new ClientException(errorMessage(text, status), status);
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }

    private static String errorMessage(String text, int status) {
        try {
            JSONObject error = new JSONObject(text).getJSONObject("error");
            return error.optString("message", "HTTP " + status);
        } catch (JSONException e) {
            return "HTTP " + status;
        }
    }

    private static Face[] parseFaces(String text) throws ClientException {
        try {
            JSONArray array = new JSONArray(text);
            Face[] faces = new Face[array.length()];
            for (int i = 0; i < faces.length; i++) {
                faces[i] = parseFace(array.getJSONObject(i));
            }
            return faces;
        } catch (JSONException e) {
            throw new ClientException("Invalid response: " + e.getMessage(), 200);
        }
    }

    private static Face parseFace(JSONObject json) throws JSONException {
        Face face = new Face();
        if (json.has("faceId")) {
            face.faceId = UUID.fromString(json.getString("faceId"));
        }
        JSONObject r = json.optJSONObject("faceRectangle");
        if (r != null) {
            face.faceRectangle = new FaceRectangle();
            face.faceRectangle.left = r.optInt("left");
            face.faceRectangle.top = r.optInt("top");
            face.faceRectangle.width = r.optInt("width");
            face.faceRectangle.height = r.optInt("height");
        }
        JSONObject a = json.optJSONObject("faceAttributes");
        if (a != null) {
            FaceAttribute attrs = new FaceAttribute();
            attrs.age = a.optDouble("age", 0);
            attrs.gender = a.has("gender") ? a.getString("gender") : null;
            attrs.smile = a.optDouble("smile", 0);
            attrs.glasses = a.has("glasses") ? a.getString("glasses") : null;
            JSONObject p = a.optJSONObject("headPose");
            if (p != null) {
                attrs.headPose = new HeadPose();
                attrs.headPose.roll = p.optDouble("roll", 0);
                attrs.headPose.yaw = p.optDouble("yaw", 0);
                attrs.headPose.pitch = p.optDouble("pitch", 0);
            }
            JSONObject e = a.optJSONObject("emotion");
            if (e != null) {
                Emotion emotion = new Emotion();
                emotion.anger = e.optDouble("anger", 0);
                emotion.contempt = e.optDouble("contempt", 0);
                emotion.disgust = e.optDouble("disgust", 0);
                emotion.fear = e.optDouble("fear", 0);
                emotion.happiness = e.optDouble("happiness", 0);
                emotion.neutral = e.optDouble("neutral", 0);
                emotion.sadness = e.optDouble("sadness", 0);
                emotion.surprise = e.optDouble("surprise", 0);
                attrs.emotion = emotion;
            }
            face.faceAttributes = attrs;
        }
        return face;
    }
}
