/*
 * Shows a full-screen dialog selling currency packages in a two-column grid loaded from
 * CoinRepository. It also runs two live counters: a countdown to local midnight that updates every
 * second, and a per-day buyer count that grows once for each elapsed hour. onCreate binds the
 * views, and init then starts the package load, the midnight countdown and the buyer counter, in
 * that order. The buyer count is stored in a private SharedPreferences file together with the date
 * and the last processed hour, so reopening the dialog on the same day continues from the stored
 * value. dismiss cancels both timers and then notifies the TipListener.
 */
package com.quamenix.tools.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quamenix.tools.R
import com.quamenix.tools.common.utils.FontManager
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.data.repository.CoinRepository
import com.quamenix.tools.ui.activity.VipNewActivity
import com.quamenix.tools.ui.adapter.CurrencyPackageBean
import com.quamenix.tools.ui.adapter.PurchaseCurrencyAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlin.random.Random

class PurchaseCurrencyDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {

    private var recyclerView: RecyclerView? = null
    private var goVip: RelativeLayout? = null
    private var back: ImageView? = null
    private var close: ImageView? = null
    var tipListener: TipListener? = null
    private var purchaseCurrencyAdapter: PurchaseCurrencyAdapter? = null
    /**
     * Ticks each second until midnight, then restarts itself for the next day.
     */
    private var countdownTimer: CountDownTimer? = null
    /**
     * Fires once at the top of each hour and then reschedules itself.
     */
    private var peopleNumTimer: CountDownTimer? = null
    private val TAG = "PurchaseCurrencyDialog"

    companion object {
        private const val KEY_PEOPLE_NUM = "people_num"
        private const val KEY_PEOPLE_DATE = "people_date"
        private const val KEY_PEOPLE_HOUR = "people_hour"
        private const val MAX_PEOPLE_NUM = 9999
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_purchase_currency)
        FontManager.applyFontByTag(window?.decorView)

        back = findViewById(R.id.back)
        close = findViewById(R.id.close)
        recyclerView = findViewById(R.id.recyclerView)
        goVip = findViewById(R.id.goVip)

        init()
    }

    private fun init() {
        initPackageList()
        startDayCountdown()
        initPeopleNum()

        close?.setOnClickListener {
            dismiss()
        }
        back?.setOnClickListener {
            dismiss()
        }
    }

    private fun initPackageList() {
        purchaseCurrencyAdapter = PurchaseCurrencyAdapter()
        recyclerView?.layoutManager = GridLayoutManager(context, 2)
        recyclerView?.adapter = purchaseCurrencyAdapter

        // Runs on the main dispatcher, so setData is called on the UI thread. A failure is only
        // logged and leaves the grid empty.
        kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.Main) {
            try {
                val remoteList = CoinRepository().packages()
                val packageList = remoteList.map { CurrencyPackageBean.from(it) }.toMutableList()
                purchaseCurrencyAdapter?.setData(packageList)
            } catch (e: Exception) {
                LogUtil.e(TAG, "coin packages error", e)
            }
        }

        goVip?.setOnClickListener {
            val intent = Intent(context, VipNewActivity::class.java)
            context.startActivity(intent)
            dismiss()
        }
        // Tapping a card only reports it to the listener; unlike the price click below, it does
        // not change the adapter's selection.
        purchaseCurrencyAdapter?.setOnItemClickListener(object : PurchaseCurrencyAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, dataBean: CurrencyPackageBean?) {
                tipListener?.selectPackage(dataBean)
            }
        })
        purchaseCurrencyAdapter?.setOnPriceClickListener(object : PurchaseCurrencyAdapter.OnPriceClickListener {
            override fun onPriceClick(view: View?, position: Int, dataBean: CurrencyPackageBean?) {
                // The selection is set before the listener runs, so getSelectedPackage already
                // returns this package inside clickPackage.
                purchaseCurrencyAdapter?.setSelectedIndex(position)
                tipListener?.clickPackage(dataBean)
            }
        })
    }

    private val peopleNumPrefs: SharedPreferences by lazy {
        context.getSharedPreferences("currency_people_num", Context.MODE_PRIVATE)
    }

    private fun initPeopleNum() {
        val today = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())
        val savedDate = peopleNumPrefs.getString(KEY_PEOPLE_DATE, null)
        // On the first open of a new day, or when no date is stored, the count is reset to a
        // random value from 2000 to 2200 and the processed hour to 0. refreshPeopleNum then
        // catches up on every hour since midnight.
        if (today != savedDate) {
            peopleNumPrefs.edit()
                .putString(KEY_PEOPLE_DATE, today)
                .putInt(KEY_PEOPLE_NUM, 2000 + Random.nextInt(201))
                .putInt(KEY_PEOPLE_HOUR, 0)
                .apply()
        }

        refreshPeopleNum()
        updatePeopleNumText()
        startPeopleNumTimer()
    }

    private fun refreshPeopleNum() {
        val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        var savedHour = peopleNumPrefs.getInt(KEY_PEOPLE_HOUR, 0)
        var num = peopleNumPrefs.getInt(KEY_PEOPLE_NUM, 0)

        // Once the count reaches the cap, only the hour is advanced and no further growth is
        // computed.
        if (num >= MAX_PEOPLE_NUM) {
            peopleNumPrefs.edit().putInt(KEY_PEOPLE_HOUR, currentHour).apply()
            return
        }

        // Each hour between the stored hour and now adds 500 to 800, capped at 9999. For example,
        // a stored 2100 at hour 0, opened at 03:xx, gives three steps and a value from 3600 to
        // 4500.
        while (savedHour < currentHour && num < MAX_PEOPLE_NUM) {
            savedHour++
            num += 500
            num += Random.nextInt(301)
            num = minOf(num, MAX_PEOPLE_NUM)
        }

        peopleNumPrefs.edit()
            .putInt(KEY_PEOPLE_NUM, num)
            .putInt(KEY_PEOPLE_HOUR, savedHour)
            .apply()
    }

    private fun updatePeopleNumText() {
        val num = peopleNumPrefs.getInt(KEY_PEOPLE_NUM, 0)
        val peopleNumTV = findViewById<TextView>(R.id.peopleNum)
        // Values at the cap are shown with a trailing plus sign.
        peopleNumTV?.text = if (num >= MAX_PEOPLE_NUM) {
            "抢购人数：9999+"
        } else {
            "抢购人数：$num"
        }
    }

    private fun startPeopleNumTimer() {
        peopleNumTimer?.cancel()
        // Targets the next full hour. At 14:37:12 that is 15:00:00, so the timer runs about 22 min
        // 48 s.
        val cal = Calendar.getInstance().apply {
            add(Calendar.HOUR_OF_DAY, 1)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val remainTime = cal.timeInMillis - System.currentTimeMillis()
        // The tick interval equals the duration, so only onFinish matters. It applies the new
        // hour's growth, redraws the text and schedules the next hour.
        peopleNumTimer = object : CountDownTimer(remainTime, remainTime) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                refreshPeopleNum()
                updatePeopleNumText()
                startPeopleNumTimer()
            }
        }.start()
    }

    private fun startDayCountdown() {
        countdownTimer?.cancel()

        val cal = Calendar.getInstance()
        // In the lenient Calendar, hour 24 rolls over to 00:00 of the next day, so the result is
        // the time left until midnight.
        cal.set(Calendar.HOUR_OF_DAY, 24)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val endTime = cal.timeInMillis

        val remainTime = endTime - System.currentTimeMillis()

        countdownTimer = object : CountDownTimer(remainTime, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val countdownTimeTV = findViewById<TextView>(R.id.countdownTime)
                countdownTimeTV?.text = "限时倒计时：${formatRemainTime(millisUntilFinished)}"
            }

            override fun onFinish() {
                // Restarting at zero begins a fresh countdown to the following midnight.
                startDayCountdown()
            }
        }.start()
    }

    private fun formatRemainTime(millis: Long): String {
        // For example, 3,725,000 ms is 3725 s, shown as 01, 02 and 05 joined by full-width colons.
        val totalSeconds = millis / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return String.format("%02d：%02d：%02d", hours, minutes, seconds)
    }

    interface TipListener {
        fun clickPackage(dataBean: CurrencyPackageBean?)
        fun selectPackage(dataBean: CurrencyPackageBean?)
        fun close()
    }

    fun getSelectedPackage(): CurrencyPackageBean? = purchaseCurrencyAdapter?.getSelected()

    /**
     * The timers are cancelled first, so no pending tick or hourly refresh touches the views or
     * preferences after the dialog closes.
     */
    override fun dismiss() {
        countdownTimer?.cancel()
        countdownTimer = null
        peopleNumTimer?.cancel()
        peopleNumTimer = null
        super.dismiss()
        tipListener?.close()
    }
}
