/*
 * Overrides the back key to open a custom dialog instead of leaving. The dialog's title is the app
 * name and its message gives the version name. It has three buttons for settings, contact and
 * quit, and each button's listener receives the dialog and this activity. The adControl field
 * holds the banner control that AdLoadCallback reads with !!, so it must be assigned before that
 * callback fires.
 */
package app.ui

import android.app.AlertDialog
import android.widget.TextView
import app.ads.ContactClickListener
import app.ads.InterstitialActivity
import app.ads.QuitClickListener
import app.ads.SettingClickListener
import app.control.BannerAdControl
import kr.co.dortanix.neoface.R

open class AboutActivity : InterstitialActivity() {
    var adControl: BannerAdControl? = null

    override fun onBackPressed() {
        val title = getString(R.string.app_name)
        // If feedbackMailer is null, versionName is null and the string template prints it as
        // "null".
        val versionName = feedbackMailer?.getVersionName(this)
        // When adType is 2, the version gets a "_o" suffix, so "1.2" shows as "1.2_o". trimMargin
        // strips the indentation up to '|' on the second line.
        val msg = if (adType == 2)
            """Producer by ExampleStudio(ABC)
                |Version Name : ${versionName}_o""".trimMargin()
        else """Producer by ExampleStudio(ABC) 
                |Version Name : $versionName""".trimMargin()

        // 커스텀 다이얼로그를 생성하기 위해 사용하는 객체
        // A null parent is passed because the dialog provides the container through setView.
        val dialogView = layoutInflater.inflate(R.layout.dialog_common_title_message, null)

        // AlertDialog 빌더를 이용해 앞에서 만든 뷰와 연결시킴
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setView(dialogView)

        val vTvDialogTitle = dialogView.findViewById<TextView>(R.id.vTvDialogTitle)
        val vTvDialogMsg = dialogView.findViewById<TextView>(R.id.vTvDialogMsg)

        vTvDialogTitle.text = title
        vTvDialogMsg.text = msg

        val vBtnDialogLeft = dialogView.findViewById<TextView>(R.id.vBtnDialogLeft)
        vBtnDialogLeft.text = getString(R.string.common_setting)
        val vBtnDialogCenter = dialogView.findViewById<TextView>(R.id.vBtnDialogCenter)
        vBtnDialogCenter.text = getString(R.string.contact)
        val vBtnDialogRight = dialogView.findViewById<TextView>(R.id.vBtnDialogRight)
        vBtnDialogRight.text = getString(R.string.common_quit)

        vBtnDialogLeft.setOnClickListener(SettingClickListener(alertDialog, this))
        vBtnDialogCenter.setOnClickListener(ContactClickListener(alertDialog, this))
        vBtnDialogRight.setOnClickListener(QuitClickListener(alertDialog, this))

        // super.onBackPressed is never called, so the back key only opens this dialog and does not
        // finish the activity here.
        alertDialog.show()
    }
}
