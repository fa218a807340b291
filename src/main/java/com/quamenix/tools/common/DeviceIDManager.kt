/*
 * Gathers three device identifiers (an OAID, a UMID from UMConfigure and a boxId from
 * SmAntiFraud), caches each in SpUtil and hands it to a single registered listener per kind.
 * startCollectDeviceId starts the OAID and boxId fetches, and initUMConfigure starts the UMID
 * poll. The get*Async methods store the listener and either answer at once from a valid value or
 * wait; for OAID and boxId they also arm a timeout on mainHandler. The oaidNotified and
 * boxIdNotified flags are shared by SDK callbacks, retries and timeouts, so each cycle reports
 * once and pending retries stop after that.
 */
package com.quamenix.tools.common

import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.common.utils.DeviceUtil
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.common.utils.mainHandler
import com.ishumei.smantifraud.SmAntiFraud
import com.umeng.commonsdk.UMConfigure
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

object DeviceIDManager {
    /**
     * Set from the cache and by every OAID callback, including invalid ids, so it can hold a value
     * that was rejected.
     */
    var oaid: String? = null
    @JvmField
    var umid: String?=null
    @Volatile
    private var smRiskListence: SmRiskListence? = null
    private var oaidListener: OaidListener? = null
    internal var umidListener: UmidListener? = null

    @Volatile
    var boxId: String? = null

    @Volatile
    private var boxIdNotified = false

    @Volatile
    private var oaidNotified = false
    /**
     * Both counters are reset to 0 when a fetch starts; with a maximum of 2, a fetch makes at most
     * three attempts.
     */
    private var oaidRetry = 0
    private var boxIdRetry = 0

    private const val OAID_TIMEOUT_MS = 2000L
    private const val OAID_MAX_RETRY = 2
    private const val OAID_RETRY_DELAY_MS = 400L
    private const val BOX_ID_TIMEOUT_MS = 3000L
    private const val BOX_ID_MAX_RETRY = 2
    private const val BOX_ID_RETRY_DELAY_MS = 700L


    /**
     * The UMID is not fetched here; that starts in initUMConfigure.
     */
    fun startCollectDeviceId(){
        fetchOaid()
        fetchBoxId()
    }

    /**
     * Replaces any earlier listener. A valid boxId is delivered at once without touching the flag,
     * which also covers a value that arrived while no listener was set.
     */
    fun getBoxIdAsync(boxIdListener: SmRiskListence?) {
        smRiskListence = boxIdListener
        if (DeviceUtil.isValidIdentity(boxId)) {
            boxIdListener?.getBoxId(boxId ?: "")
            return
        }

        LogUtil.d("awaiting boxId get>>>")
        // Clearing the flag lets a later success, retry give-up or this timeout reach the new
        // listener; removing the old callback first keeps a single timeout pending.
        boxIdNotified = false
        mainHandler.removeCallbacks(boxIdTimeoutRunnable)
        mainHandler.postDelayed(boxIdTimeoutRunnable, BOX_ID_TIMEOUT_MS)
    }


    /**
     * Works like getBoxIdAsync; the 2 s timeout is armed only here, so a fetch with no waiting
     * listener never times out.
     */
    fun getOaidAsync(oaidListener: OaidListener?) {
        this.oaidListener = oaidListener
        if (DeviceUtil.isValidIdentity(oaid)) {
            oaidListener?.onSuccess(oaid ?: "")
            return
        }

        LogUtil.d("awaiting oaid get>>>")
        oaidNotified = false
        mainHandler.removeCallbacks(oaidTimeoutRunnable)
        mainHandler.postDelayed(oaidTimeoutRunnable, OAID_TIMEOUT_MS)
    }


    /**
     * Reports an error only if no success or error has been sent yet, because notifyOaidError
     * checks oaidNotified.
     */
    private val oaidTimeoutRunnable = Runnable {
        notifyOaidError("oaid timeout")
    }

    // On timeout, fall back to the cached boxId
    private val boxIdTimeoutRunnable = Runnable {
        notifyBoxId(boxId ?: cachedBoxId())
    }


    /**
     * The first call in a cycle wins. The flag is set even with no listener, so the value then
     * reaches a listener only through getBoxIdAsync.
     */
    internal fun notifyBoxId(value: String) {
        if (boxIdNotified) return
        boxIdNotified = true
        mainHandler.removeCallbacks(boxIdTimeoutRunnable)
        val listener = smRiskListence
        if (listener == null) {
            LogUtil.e("smRiskListence 为空，boxId 已赋值，等待 getBoxIdAsync 补发: $value")
            return
        }
        listener.getBoxId(value)
    }

    /**
     * Returns "" when nothing is stored, so a fallback can deliver an empty string.
     */
    private fun cachedBoxId(): String {
        return SpUtil.getString(App.instance, "BOX_ID", "") ?: ""
    }


    /**
     * Overwrites oaid with the cached value even when that value is empty.
     */
    fun getCacheOaid(): String {
        val cached = SpUtil.getStringOrEmpty(App.instance, "KEY_CACHED_OAID")
        oaid = cached
        return cached
    }

    fun getCacheUmid(): String {
        val cached = SpUtil.getStringOrEmpty(App.instance, "KEY_CACHED_UMID")
        umid = cached
        return cached
    }

    private fun notifyOaidSuccess() {
        if (oaidNotified) return
        oaidNotified = true
        mainHandler.removeCallbacks(oaidTimeoutRunnable)
        this.oaidListener?.onSuccess(oaid ?: "")
    }

    private fun notifyOaidError(errorMsg: String?) {
        if (oaidNotified) return
        oaidNotified = true
        mainHandler.removeCallbacks(oaidTimeoutRunnable)
        this.oaidListener?.onError(errorMsg)

    }

    /**
     * On a cache hit no request is made and nothing is notified; getOaidAsync reads oaid directly.
     */
    private fun fetchOaid() {
        LogUtil.e("fetchOaid>>>>>>>")
        getCacheOaid()
        if (DeviceUtil.isValidIdentity(oaid)) {
            return
        }
        oaidRetry = 0
        requestOaid()
    }

    private fun requestOaid() {
        DeviceID.getOAID(App.instance, object : IGetter {
            override fun onOAIDGetComplete(id: String) {
                LogUtil.e("getOaid: $id")
                oaid = id
                // Only valid ids are cached; an invalid one stays in oaid while the retry path
                // decides what happens next.
                if (DeviceUtil.isValidIdentity(oaid)) {
                    SpUtil.putString(App.instance, "KEY_CACHED_OAID", id)
                    notifyOaidSuccess()
                } else {
                    retryOaidOrGiveUp("oaid invalid")
                }
            }

            override fun onOAIDGetError(error: Exception?) {
                LogUtil.e("getOaid error: ${error?.message}")
                retryOaidOrGiveUp(error?.message)
            }
        })
    }

    /**
     * Example: the first failure raises oaidRetry from 0 to 1 and requests again 400 ms later, and
     * the second raises it to 2; on the third failure 2 < 2 is false, so the error is reported.
     * The delayed task checks the flag again, so a timeout in the meantime cancels the request.
     */
    private fun retryOaidOrGiveUp(errorMsg: String?) {
        if (oaidRetry < OAID_MAX_RETRY && !oaidNotified) {
            oaidRetry++
            LogUtil.w("getOaid retry $oaidRetry, reason=$errorMsg")
            mainHandler.postDelayed({
                if (!oaidNotified) requestOaid()
            }, OAID_RETRY_DELAY_MS)
        } else {
            notifyOaidError(errorMsg)
        }
    }

    /**
     * The policy grant is submitted before init, and the UMID poll starts only after init.
     */
    fun initUMConfigure() {
        LogUtil.e("initUMConfigure>>>>>>>")
        UMConfigure.submitPolicyGrantResult(App.instance, true)
        UMConfigure.init(
            App.instance, App.instance.resources.getString(R.string.um_appkey),
            App.channel, UMConfigure.DEVICE_TYPE_PHONE, null
        )
        fetchUmid()
    }

    /**
     * No timeout is armed here. The polling timers read umidListener when they fire, so a listener
     * set before the poll ends still gets the result.
     */
    fun getUmidAsync(umidListener: UmidListener?) {
        this.umidListener = umidListener
        if (DeviceUtil.isValidIdentity(umid)) {
            umidListener?.onSuccess(umid ?: "")
            return
        }
        LogUtil.d("awaiting umid get>>>")
    }


    private fun fetchUmid() {
        getCacheUmid()
        if (DeviceUtil.isValidIdentity(umid)) {
            LogUtil.d("cache umid: "+ umid +" >>>")
            return
        }
        // Poll every 200 ms until the umid is available; a second timer stops polling after 3 s and
        // reports the timeout only if no success went out. Each timer's thread ends with its task.
        val reported = AtomicBoolean()
        val timer = Timer()
        val timeoutTimer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (getUmid()) {
                    if (!reported.getAndSet(true)) umidListener?.onSuccess(umid ?: "")
                    LogUtil.e("Timer cancel; getUmid success: $umid")
                    this.cancel()
                    timer.cancel()
                    timeoutTimer.cancel()
                }
            }
        }, 0, 200)

        timeoutTimer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                timeoutTimer.cancel()
                LogUtil.e("Timer cancel; getUmid timeout")
                if (!reported.getAndSet(true)) umidListener?.onError("getUmid timeout")
            }
        }, 3000)

    }
    /**
     * Any non-null value counts as found and ends the poll; only values that pass isValidIdentity
     * are cached.
     */
    internal fun getUmid(): Boolean {
        umid = UMConfigure.getUMIDString(App.instance)
        LogUtil.e("getUmid: $umid")
        umid?.let {
            if (DeviceUtil.isValidIdentity(it)) {
                SpUtil.putString(App.instance,"KEY_CACHED_UMID", it)
            }
            return true
        }
        return false
    }


    private fun fetchBoxId() {
        // The callback is registered before creation starts, and the retry counter is reset for
        // this fetch.
        SmAntiFraud.registerServerIdCallback(object : SmAntiFraud.IServerSmidCallback {
            override fun onSuccess(id: String) {
                LogUtil.e("onSuccess boxId:", id)
                if (!DeviceUtil.isValidIdentity(id)) {
                    LogUtil.d("boxId invalid")
                    retryCreateSmAntiFraud(-1)
                    return
                }

                // Stored in memory and in SpUtil before notifying, so the timeout fallback and
                // getBoxIdAsync can see it.
                boxId = id
                SpUtil.putString(App.instance, "BOX_ID", id)
                notifyBoxId(id)
            }

            override fun onError(errCode: Int) {
                LogUtil.e("设备信息获取失败，onError: $errCode")
                retryCreateSmAntiFraud(errCode)
            }
        })

        boxIdRetry = 0
        createSmAntiFraud()
    }

    /**
     * A fresh option set is built on each attempt. create runs on a new thread, and a false result
     * or an exception goes to the same retry path as onError.
     */
    private fun createSmAntiFraud() {
        val smOption = SmAntiFraud.SmOption().apply {
            organization = App.instance.resources.getString(R.string.sm_appid)
            appId = "default"
            publicKey = App.instance.resources.getString(R.string.sm_key)
            notCollect = HashSet()
        }

        Thread {
            val ok = try {
                SmAntiFraud.create(App.instance, smOption)
            } catch (e: Exception) {
                LogUtil.e("数美设备信息:初始化异常 ${e.message}")
                false
            }
            if (!ok) {
                LogUtil.e("数美设备信息:初始化失败")
                retryCreateSmAntiFraud(-1)
            }
        }.start()
    }

    private fun retryCreateSmAntiFraud(errCode: Int) {
        if (boxIdNotified) return
        // Callback errors and create failures share one counter. After two retries, 700 ms apart,
        // it falls back to the in-memory or cached boxId, which may be "".
        if (boxIdRetry < BOX_ID_MAX_RETRY) {
            boxIdRetry++
            LogUtil.w("数美设备信息:重试 $boxIdRetry, errCode=$errCode")
            mainHandler.postDelayed({
                if (!boxIdNotified) createSmAntiFraud()
            }, BOX_ID_RETRY_DELAY_MS)
        } else {
            notifyBoxId(boxId ?: cachedBoxId())
        }
    }

    /**
     * Results that arrive after this find no listener; notifyBoxId still sets its flag, so a later
     * getBoxIdAsync is needed to receive the value.
     */
    fun cleanListener(){
        smRiskListence = null
        oaidListener = null
        umidListener = null
    }


    /**
     * Receives the boxId, or the cached or empty fallback after a timeout or after retries run
     * out.
     */
    interface SmRiskListence {
        fun getBoxId(boxId: String)
    }

    interface OaidListener {
        fun onSuccess(oaid: String)
        fun onError(errorMsg: String?)
    }

    interface UmidListener {
        fun onSuccess(umid: String)
        fun onError(errorMsg: String?)
    }
}
