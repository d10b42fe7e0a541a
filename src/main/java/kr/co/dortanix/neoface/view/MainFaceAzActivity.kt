/*
 * Runs the home screen. On each creation it logs an open event and starts a banner ad control. On
 * the first launch it clears the first-launch flag, stores today's date, logs installer-based
 * events and stops there. On later launches it either shows a randomly drawn review prompt and
 * stops, or computes the days since the stored first-launch date and logs a bucketed reuse event.
 * The two buttons open the image picker with type 0 or 1, using a shared-element transition from
 * the pressed button, and back closes the drawer before leaving the screen.
 */
package kr.co.dortanix.neoface.view

import app.data.PrefStore
import ads.analytics.AdEventUtils
import app.ui.AboutActivity
import app.ui.AdLoadCallback
import app.ads.entity.AdsEntity
import app.control.BannerAdControl
import review.ReviewGoListener
import review.ReviewLaterListener
import review.ReviewNoListener
import storage.PreferenceStore
import util.DateProvider
import util.InstallerInfo
import app.util.Logger
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kr.co.dortanix.neoface.R

open class MainFaceAzActivity : AboutActivity() {

    /**
     * Both buttons are set in onCreate. startSelectImageActivity reads them, so calling it before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var selectImageButton: Button
    lateinit var selectEmotionButton: Button

    /**
     * 이미지 선택 화면 실행
     *
     * @param nameType 분석 타입
     */
    fun startSelectImageActivity(nameType: Int) {
        val intent = Intent(this@MainFaceAzActivity, SelectImageAzActivity::class.java)
        intent.putExtra("EXTRA_CONTACT", "contact")
        intent.putExtra("NAME_TYPE", nameType)
        // Type 0 animates from the age button and any other value from the emotion button. Both
        // use the same transition name, which the target screen's view must share for the
        // animation to pair up.
        if (nameType == 0) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this@MainFaceAzActivity, selectImageButton, getString(R.string.trans_btn_select_img)).toBundle())
        } else {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this@MainFaceAzActivity, selectEmotionButton, getString(R.string.trans_btn_select_img)).toBundle())
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * This only delegates, so no extra state is saved. onRestoreInstanceState above likewise only
     * lets the superclass restore the views.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_face_az)

        // Set the toolbar.
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)

        selectImageButton = findViewById(R.id.btnSelectImg)
        selectEmotionButton = findViewById(R.id.btnSelectEmotion)

        val openParam = AdEventUtils.buildAnalyticsBundle(this)
        // This is logged on every creation, before the first-launch branch, so a first launch
        // produces both this event and FirstOpen.
        FirebaseAnalytics.getInstance(this).logEvent("Open_" + "Google", openParam)

        // 1. 광고 설정
        val adConfig = AdsEntity()
        val control = BannerAdControl(adConfig)
        // The control is assigned to the inherited adControl before the apply block sets its
        // config. start() is called only after that block.
        adControl = control
        control.onAdListener = AdLoadCallback(this, true)
        adConfig.apply {
            iconRes = R.drawable.ic_launcher
            appName = getString(R.string.ic_launcher)
            marketUrl = "market://details?id=kr.co.dortanix.neoface"
            frequency = 1
            feedbackEmail = "support@app.example"
            colorPrimary = "#" + Integer.toHexString(ContextCompat.getColor(this@MainFaceAzActivity, R.color.colorPrimary))
            colorPrimaryDark = "#" + Integer.toHexString(ContextCompat.getColor(this@MainFaceAzActivity, R.color.colorPrimaryDark))
            colorAccent = "#" + Integer.toHexString(ContextCompat.getColor(this@MainFaceAzActivity, R.color.colorAccent))
            showFeedback = true
            retryCount = 3
        }
        control.onAdListener?.start()

        settingActivity = SettingFaceActivity::class.java

        val applicationContext = this.applicationContext

        // 첫 런치 체크(최초 설치)
        val prefs = PrefStore.getInstance(applicationContext)
        // The default is true when the key is absent, so a fresh install takes the first-launch
        // branch once. After that the flag reads false.
        val firstLaunch = prefs.getBoolean(prefs.firstLaunchKey, true)

        if (firstLaunch) {
            // 첫 런치에 플래그 변경
            val launchPrefs = PrefStore.getInstance(applicationContext)
            launchPrefs.putBoolean(launchPrefs.firstLaunchKey, false)

            // 현재 날짜를 sharedpreference에 저장
            if (PreferenceStore.instance == null) {
                // The singleton is created lazily. The later-launch branch repeats the same
                // creation, so each branch works no matter which one runs first in the process.
                PreferenceStore.instance = PreferenceStore(applicationContext, "a")
            }
            val prefStore = PreferenceStore.instance!!
            val currentDate = DateProvider.instance().current()
            val editor = prefStore.preferences.edit()
            // This stored date is the baseline for the reuse-day calculation on later launches.
            editor.putString(prefStore.key, currentDate)
            editor.apply()

            val referrer = InstallerInfo.get(applicationContext).installerPackageName
            val matcher = Pattern.compile("\\.").matcher(referrer)

            // Dots in the installer package name become underscores for the event name; for
            // example, "com.android.vending" gives "First_com_android_vending".
            val referrerResult = matcher.replaceAll("_")
            FirebaseAnalytics.getInstance(applicationContext).logEvent("First_" + referrerResult, Bundle())

            // 오픈이벤트 발송
            val firstOpenParam = AdEventUtils.buildAnalyticsBundle(applicationContext)
            FirebaseAnalytics.getInstance(applicationContext).logEvent("FirstOpen", firstOpenParam)

            // Returning here skips both the review prompt and the reuse-day event on the first
            // launch.
            return
        }

        // 리뷰창 랜덤 노출
        val randomInt = (Math.random() * reviewRandomRange).toInt()

        val reviewPrefs = PrefStore.getInstance(applicationContext)
        // The prompt shows only if the reviewNeverKey flag is false, the draw is 0 and adType is not
        // 2.
        if (!reviewPrefs.getBoolean(reviewPrefs.reviewNeverKey, false) && 0 == randomInt && adType != 2) {
            val inflater = layoutInflater
            val dialog = inflater.inflate(R.layout.dialog_common_title_message, null)

            val dig = AlertDialog.Builder(this).create()
            dig.setView(dialog)

            // 팝업제목
            val titleview = dialog.findViewById<TextView>(R.id.vTvDialogTitle)
            titleview.text = getString(R.string.app_name)

            // 팝업메세지
            val contentview = dialog.findViewById<TextView>(R.id.vTvDialogMsg)
            contentview.text = getString(R.string.recommand_review_content)

            // 버튼1
            val cancelbtn = dialog.findViewById<TextView>(R.id.vBtnDialogLeft)
            cancelbtn.text = getString(R.string.recommand_no)
            // 버튼2
            val latebtn = dialog.findViewById<TextView>(R.id.vBtnDialogCenter)
            latebtn.text = getString(R.string.recommand_later)
            // 버튼3
            val gotobtn = dialog.findViewById<TextView>(R.id.vBtnDialogRight)
            gotobtn.text = getString(R.string.recommand_go_review)

            // 그냥 종료 버튼
            cancelbtn.setOnClickListener(ReviewNoListener(dig, this@MainFaceAzActivity))

            // 나중에 버튼
            latebtn.setOnClickListener(ReviewLaterListener(dig, this@MainFaceAzActivity))

            // 스토어 이동 버튼
            gotobtn.setOnClickListener(ReviewGoListener(dig, this@MainFaceAzActivity))

            // Each of the three buttons gets a listener holding the dialog and this activity. The
            // method then returns, so a launch that shows the prompt sends no reuse-day event.
            dig.show()
            return
        }

        if (!firstLaunch) {
            // 앱 답볍율을 위한 shared preference사용
            if (PreferenceStore.instance == null) {
                PreferenceStore.instance = PreferenceStore(applicationContext, "a")
            }
            val prefStore = PreferenceStore.instance!!

            // This reads the date saved on first launch. If no date was stored, the default string
            // is parsed in its place.
            val firstLaunchDate = prefStore.preferences.getString(prefStore.key, "25001010")
            val currentDate = DateProvider.instance().current()

            // The value stays -1 when either date fails to parse. That leaves strTermDays as "-1",
            // so no event is sent.
            var termDays: Long = -1

            try {
                val dateFormat = SimpleDateFormat("yyyyMMdd")
                val fdate = dateFormat.parse(firstLaunchDate!!)!!
                val cdate = dateFormat.parse(currentDate)!!

                val timeDiff = cdate.time - fdate.time
                // toDays truncates toward zero, so 2.9 days counts as 2. Both dates come from the
                // yyyyMMdd format, so the difference is normally a whole number of days.
                termDays = TimeUnit.MILLISECONDS.toDays(timeDiff)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 구간으로 구분
            val gruopDraughtDays = termDays.toInt()
            var strTermDays = "-1"

            // Days 0 to 2 keep their exact number. From 3 on, each band is named by its lower
            // bound plus an underscore; for example, 14 falls in 10 to 19 and yields "10_", which
            // sends "ReUseDay10_". Negative values match no band and stay "-1".
            if(0 <= gruopDraughtDays && gruopDraughtDays < 3) {
                strTermDays = "" + gruopDraughtDays
            } else if(3 <= gruopDraughtDays && gruopDraughtDays < 5) {
                strTermDays = "3_"
            } else if(5 <= gruopDraughtDays && gruopDraughtDays < 10) {
                strTermDays = "5_"
            } else if(10 <= gruopDraughtDays && gruopDraughtDays < 20) {
                strTermDays = "10_"
            } else if(20 <= gruopDraughtDays && gruopDraughtDays < 30) {
                strTermDays = "20_"
            } else if(30 <= gruopDraughtDays && gruopDraughtDays < 50) {
                strTermDays = "30_"
            } else if(50 <= gruopDraughtDays && gruopDraughtDays < 80) {
                strTermDays = "50_"
            } else if(80 <= gruopDraughtDays && gruopDraughtDays < 120) {
                strTermDays = "80_"
            } else if(120 <= gruopDraughtDays) {
                // The top band uses two underscores, which gives the event name "ReUseDay120__".
                strTermDays = "120__"
            }

            Logger.log("firstLaunchDate=$firstLaunchDate", "currentDate=$currentDate", "termDays=$gruopDraughtDays", "strTermDays=$strTermDays")

            //앱 재사용 일자 이벤트 발송
            // -1은 발송하지 않음
            if("-1" != strTermDays) {
                val termDaysParam = AdEventUtils.buildAnalyticsBundle(applicationContext)
                FirebaseAnalytics.getInstance(applicationContext).logEvent("ReUseDay" + strTermDays, termDaysParam)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_face, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            openSettingActivity()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back first closes an open start-side drawer. Only when the drawer is closed does it fall
        // through to the default back behaviour.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }


    open fun onBtnSelectFaceAge(view: View) {
        // This opens the picker with type 0 and then logs the click. onBtnSelectEmotion does the
        // same with type 1 and its own event name.
        startSelectImageActivity(0)
        val bundle = Bundle()
        FirebaseAnalytics.getInstance(applicationContext).logEvent("BtnAgeClick", bundle)

    }

    open fun onBtnSelectEmotion(view: View) {
        startSelectImageActivity(1)
        val bundle = Bundle()
        FirebaseAnalytics.getInstance(applicationContext).logEvent("BtnEmoClick", bundle)
    }
}
