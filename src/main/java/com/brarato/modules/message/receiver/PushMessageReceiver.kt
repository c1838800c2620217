/*
 * Receives JPush callbacks, of which most only log what arrived. When a notification arrives, its
 * extras JSON names a sound file, and a bundled raw sound is played only if that name is known and
 * the music stream volume is above zero. Pass-through custom messages are parsed from their extra
 * JSON, and only templateId 92 is acted on: it becomes a PromotionRefreshByPushEvent sent over the
 * RxBus Bus. The receiver keeps no state between callbacks, so each payload is parsed on its own.
 */
package com.brarato.modules.message.receiver

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.text.TextUtils
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.brarato.R
import com.eightbitlab.rxbus.Bus
import com.brarato.utils.LogUtil
import com.brarato.modules.message.ui.activity.MessageListActivity
import com.brarato.modules.message.utils.MediaPlayerRawUtils
import com.brarato.service.entity.event.PromotionRefreshByPushEvent
import org.jetbrains.anko.internals.AnkoInternals
import org.json.JSONException
import org.json.JSONObject

class PushMessageReceiver : JPushMessageReceiver() {

    /**收到消息*/
    override fun onMessage(context: Context, customMessage: CustomMessage?) {
        // Pass-through messages carry no visible notification, so this path only posts a bus event
        // and plays no sound.
        LogUtil.i(TAG, "[onMessage] $customMessage")
        processCustomMessage(context, customMessage)
    }

    /**通知消息打开*/
    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage?) {
        LogUtil.i(TAG, "[onNotifyMessageOpened] $message")
    }

    override fun onMultiActionClicked(context: Context, intent: Intent) {
        LogUtil.i(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮")
    }

    /**在通知栏收到消息*/
    override fun onNotifyMessageArrived(context: Context, message: NotificationMessage?) {
        // Arrival in the notification bar is the only path that can play a sound.
        LogUtil.i(TAG, "[onNotifyMessageArrived] $message")
        receivingNotification(context, message)
    }

    /**通知被删除*/
    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {
        LogUtil.i(TAG, "[onNotifyMessageDismiss] ${message!!}")
    }

    /**注册*/
    override fun onRegister(context: Context?, registrationId: String?) {
        LogUtil.i(TAG, "[onRegister] ${registrationId!!}")
    }

    /**连接状态*/
    override fun onConnected(context: Context?, isConnected: Boolean) {
        LogUtil.i(TAG, "[onConnected] $isConnected")
    }

    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage?) {
        LogUtil.i(TAG, "[onCommandResult] ${cmdMessage!!}")
    }

    /**
     * 接收到推送下来的通知
     */
    private fun receivingNotification(context: Context, message: NotificationMessage?) {
        // The extras are a JSON string. A null message gives null, which TextUtils.isEmpty treats
        // as empty, so nothing is parsed.
        val notificationMessage = message?.notificationExtras
        if (!TextUtils.isEmpty(notificationMessage)) {
            try {
                val jsonObject = JSONObject(notificationMessage)
                // getString throws JSONException when "soundFile" is missing, and the catch below
                // means no sound is played.
                val soundFile = jsonObject.getString("soundFile")
                val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // A media volume of zero means the user has muted the music stream, and the check
                // below then skips playback.
                val streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                // Maps each known file name to its bundled raw resource id, for example
                // "notice_clean_task_01.mp3" to R.raw.notice_clean_task_01. Any other name,
                // including an empty one, maps to 0.
                val path: Int = when (soundFile) {
                    "notice_finance_order_01.mp3" -> R.raw.notice_finance_order_01
                    "notice_feedback_task_01.mp3" -> R.raw.notice_feedback_task_01
                    "notice_clean_task_01.mp3" -> R.raw.notice_clean_task_01
                    "notice_repair_task_01.mp3" -> R.raw.notice_repair_task_01
                    "notice_house_task_01.mp3" -> R.raw.notice_house_task_01
                    else -> 0
                }
                // Both conditions must hold: a 0 path means the sound name was not recognised.
                if (streamVolume != 0 && path != 0) {
                    MediaPlayerRawUtils.start(context, path)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 用户点击打开了通知
     */
    private fun openNotification(context: Context, message: NotificationMessage?) {
        try {
            message?.notificationExtras?.let { content ->
                context.startActivity(
                    AnkoInternals.createIntent(
                        context,
                        MessageListActivity::class.java,
                        arrayOf(
                            MessageListActivity.KEY_MESSAGE_BIZTYPE to JSONObject(content).optString(
                                MessageListActivity.KEY_MESSAGE_BIZTYPE
                            ).toInt(),
                            MessageListActivity.KEY_MESSAGE_BIZTITLE to JSONObject(
                                content
                            ).optString(
                                MessageListActivity.KEY_MESSAGE_BIZTITLE
                            )
                        )
                    ).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 处理透传消息
     */
    private fun processCustomMessage(context: Context, customMessage: CustomMessage?) {
        // Catches any failure, such as malformed extra JSON or a bus error, so a bad push cannot
        // crash the receiver.
        try {
            customMessage?.apply {
                // A null extra skips everything. Inside this apply, `this` is the extra string
                // itself.
                customMessage.extra?.apply {
                    val extrajson = JSONObject(this)
                    // optInt returns 0 when the key is missing or not numeric, so such messages
                    // match no branch and are ignored.
                    val templateId = extrajson.optInt("templateId")
                    when (templateId) {
                        92 -> {
                            val result = extrajson.optInt("result")
                            val houseId = extrajson.optInt("houseId")
                            val roomId = extrajson.optInt("roomId")
                            LogUtil.i(
                                TAG,
                                "houseId : $houseId  ，roomId： $roomId"
                            )
                            // The event key joins the ids with a dash: houseId 12 and roomId 3
                            // give "12-3", and missing ids give "0-0". For result 1 no message is
                            // passed. Otherwise optString supplies "message", or "" when it is
                            // absent.
                            Bus.send(
                                if (result == 1) {
                                    PromotionRefreshByPushEvent(
                                        "$houseId-$roomId",
                                        result
                                    )
                                } else {
                                    PromotionRefreshByPushEvent(
                                        "$houseId-$roomId",
                                        result,
                                        extrajson.optString("message")
                                    )
                                })
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Tag prefix for every log line written by this receiver.
         */
        private const val TAG = "PushMessageReceiver"
    }
}
