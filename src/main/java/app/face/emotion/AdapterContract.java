/*
 * Callback for a row's share button, given that row's adapter position.
 */
package app.face.emotion;

public interface AdapterContract {
    interface OnShareListener {
        void onShare(int position);
    }
}
