package com.brarato.utils

import android.content.Context
import android.graphics.Bitmap
import com.brarato.base.context.LifeCycle
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

/**
 * Sharing to WeChat through the WeChat OpenSDK: an image or a web page to a chat or to moments,
 * and a mini-program card to a chat.
 */
object WXShareUtils {

    /** The app's id on the WeChat open platform. */
    const val WX_APP_ID = "wx_app_id"

    /** Original id (gh_...) of the company's own mini program. */
    const val WX_ORIGIN_ID = "gh_origin_id"

    /** Original id of the Dida house-listing mini program. */
    const val WX_ORIGIN_ID_DIDA = "gh_origin_id_dida"

    /** Opened by WeChat clients too old for mini programs. */
    private const val MINI_PROGRAM_FALLBACK_URL = "https://tapp.house-share.example"

    /** Thumbnails are scaled to this size and must stay under 32 KB. */
    private const val THUMB_SIZE = 150

    enum class WeChatShareType(val scene: Int) {
        /** A chat. */
        Session(SendMessageToWX.Req.WXSceneSession),

        /** Moments. */
        Timeline(SendMessageToWX.Req.WXSceneTimeline)
    }

    /**
     * Without a context, the activity on top of the stack is used.
     */
    private fun api(context: Context?): IWXAPI {
        val appContext = (context ?: LifeCycle.stackTop()).applicationContext
        val api = WXAPIFactory.createWXAPI(appContext, WX_APP_ID, true)
        api.registerApp(WX_APP_ID)
        return api
    }

    @JvmStatic
    fun isInstallWeChat(): Boolean = api(null).isWXAppInstalled

    /**
     * Shares the bitmap itself as an image.
     */
    @JvmStatic
    @JvmOverloads
    fun shareBmp(context: Context?, bitmap: Bitmap, type: WeChatShareType = WeChatShareType.Session) {
        val message = WXMediaMessage(WXImageObject(bitmap))
        message.thumbData = thumb(bitmap)
        send(context, "img", message, type)
    }

    /**
     * Shares a link as a web page card, with the bitmap as its thumbnail.
     */
    @JvmStatic
    @JvmOverloads
    fun shareUrl(context: Context?, bitmap: Bitmap, url: String, title: String?, description: String?,
                 type: WeChatShareType = WeChatShareType.Session) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val message = WXMediaMessage(webpage)
        message.title = title
        message.description = description
        message.thumbData = thumb(bitmap)
        send(context, "webpage", message, type)
    }

    /**
     * Shares a mini-program page to a chat (mini programs cannot go to moments).
     *
     * @param thumbData the card image, already compressed under 128 KB
     * @param path the page and its query, e.g. "/pages/apartment/index?agentId=1"
     * @param originId the mini program's original id
     */
    @JvmStatic
    @JvmOverloads
    fun shareToMiniProgram(context: Context?, thumbData: ByteArray, path: String, title: String?, description: String?,
                           originId: String = WX_ORIGIN_ID) {
        val miniProgram = WXMiniProgramObject()
        miniProgram.webpageUrl = MINI_PROGRAM_FALLBACK_URL
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        miniProgram.userName = originId
        miniProgram.path = path
        val message = WXMediaMessage(miniProgram)
        message.title = title
        message.description = description
        message.thumbData = thumbData
        send(context, "miniProgram", message, WeChatShareType.Session)
    }

    private fun send(context: Context?, kind: String, message: WXMediaMessage, type: WeChatShareType) {
        val req = SendMessageToWX.Req()
        req.transaction = kind + System.currentTimeMillis()
        req.message = message
        req.scene = type.scene
        api(context).sendReq(req)
    }

    /**
     * The bitmap scaled to THUMB_SIZE square as a JPEG, lowering the quality until it fits in
     * WeChat's 32 KB thumbnail limit.
     */
    private fun thumb(bitmap: Bitmap): ByteArray {
        val scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
        var quality = 90
        var bytes: ByteArray
        do {
            val out = ByteArrayOutputStream()
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)
            bytes = out.toByteArray()
            quality -= 10
        } while (bytes.size > WXMediaMessage.THUMB_LENGTH_LIMIT && quality > 0)
        if (scaled != bitmap) scaled.recycle()
        return bytes
    }
}
