/*
 * Answers a voice service's requests to check and run app actions on the device. check reports,
 * for each listed action, whether its package and URI exist. execute walks the actions in order
 * and builds an Intent from each action's data. It skips missing apps, wrong versions, unsupported
 * targets and this app's own non-exported components, and starts the first remaining one as an
 * activity, service or broadcast. A success writes that action's id and feedback text into the
 * caller's result and returns true; otherwise the highest failure code is written and false is
 * returned.
 */
package app.action

import android.content.Context
import android.content.Intent
import android.content.pm.ComponentInfo
import android.net.Uri
import android.text.TextUtils
import app.evs.VoiceEvsClient
import app.base.common.util.ActionUtil
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.iflytek.cyber.evs.sdk.agent.AppAction
import com.iflytek.cyber.evs.sdk.utils.AppUtil

/**
 * The given context is used for every package manager query and for starting activities, services
 * and broadcasts.
 */
class AppActionHandler(private val context: Context) : AppAction() {
    /**
     * Stays null until setOnExecuteListener is called; every call goes through ?. so a missing
     * listener is simply skipped.
     */
    private var onExecuteListener: OnExecuteListener? = null

    override fun check(payload: JSONObject): JSONObject {
        val checkId = payload.getString("check_id")
        val actions = payload.getJSONArray("actions") as JSONArray

        val result = JSONObject()
        result["check_id"] = checkId

        val results = JSONArray()
        // One result is added per action, in payload order, each echoing its action_id, so the
        // reply lines up with the request.
        for (i in 0 until actions.size) {

            val action = actions[i] as JSONObject
            val actionId = action.getString("action_id")
            val data = action.getJSONObject("data")

            val packageName = data.getString("package_name")
            val uriString = data.getString("uri")
            val ret = AppUtil.isPackageExist(context, packageName, uriString)
            results.add(JSONObject().apply {
                put("action_id", actionId)
                put("result", ret)
            })
        }

        result["actions"] = results
        return result
    }

    @Suppress("UNCHECKED_CAST")
    override fun execute(payload: JSONObject, result: JSONObject): Boolean {
        // code, actionId and isCloudMusic live across loop iterations, so the catch block below
        // sees the values of the action that was being tried when it threw.
        val executionId = payload.getString("execution_id")
        val actions = payload.getJSONArray("actions")
        // the highest failure code seen so far is reported:
        // 1 no intent, 2 app missing or wrong version, 3 action unsupported or failed
        var code = 0
        var actionId = ""
        var succeed = false
        var isCloudMusic = false
        for (i in 0 until actions.size) {
            try {
                val action = actions[i] as JSONObject
                actionId = action.getString("action_id")
                val data = action.getJSONObject("data")

                val type = data.getString("type")
                val packageName = data.getString("package_name")
                val action_name = data.getString("action_name")
                val className = data.getString("class_name")
                val uriString = data.getString("uri")
                val category = data.getString("category_name")
                val extras = data.getJSONObject("extras")
                val version = data.getJSONObject("version")
                val feedback = action.getString("suggested_succeed_feedback_text")
                // Without a version object any installed version passes. getIntValue reads a
                // missing key as 0, so {"start": 100} alone gives the range 100..0, which no
                // version falls in.
                var versionStart = 0
                var versionEnd = Integer.MAX_VALUE
                if (version != null) {
                    versionStart = version.getIntValue("start")
                    versionEnd = version.getIntValue("end")
                }
                if (!packageName.isNullOrEmpty()) {
                    val appInfo = AppUtil.getAppInfo(context, packageName)
                    // For example, with start 200 and end 300, installed version 250 passes, while
                    // 310 or an uninstalled app raises code to 2 and moves on to the next action.
                    if (appInfo == null || appInfo.version !in versionStart..versionEnd) {
                        if (code < 2) {
                            code = 2
                        }
                        continue
                    }
                }
                // Precedence: an action name wins, then a class name (an empty Intent filled in
                // below), then the URI parsed as a full intent URI, else the package's launch
                // intent. The launch intent is null when the package has no launcher entry, which
                // is why later steps use intent?.
                val intent = if (action_name.isNullOrEmpty()) {
                    if (className.isNullOrEmpty()) {
                        if (uriString.isNullOrEmpty()) {
                            context.packageManager.getLaunchIntentForPackage(packageName)
                        } else {
                            Intent.parseUri(uriString, 0).apply {
                                // Clears the selector and the four URI-grant flags that the parsed
                                // URI string may have set, so the resulting intent carries neither
                                // of them.
                                selector = null
                                flags = flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                            }
                        }
                    } else {
                        Intent()
                    }
                } else {
                    Intent(action_name)
                }
                if (!packageName.isNullOrEmpty()) {
                    intent?.`package` = packageName
                }
                if (!className.isNullOrEmpty()) {
                    intent?.setClassName(packageName, className)
                }
                if (!category.isNullOrEmpty()) {
                    intent?.addCategory(category)
                }
                // The URI becomes the data only when the intent has none yet, so an intent parsed
                // from the URI keeps its own data.
                if (!uriString.isNullOrEmpty() && intent?.data == null) {
                    intent?.data = Uri.parse(uriString)
                }
                if (extras != null && !extras.isEmpty()) {
                    val keySet = extras.keys
                    for (key in keySet) {
                        // Numbers, booleans and strings keep their type. Any other value, such as
                        // a nested object, is passed as its string form.
                        when (val value = extras[key]) {
                            is Int -> intent?.putExtra(key, value)
                            is Short -> intent?.putExtra(key, value)
                            is Long -> intent?.putExtra(key, value)
                            is Float -> intent?.putExtra(key, value)
                            is Double -> intent?.putExtra(key, value)
                            is Boolean -> intent?.putExtra(key, value)
                            is String -> intent?.putExtra(key, value)
                            is List<*> -> {
                                if (value.isNotEmpty()) {
                                    // The first element picks the array type. An empty list or an
                                    // unlisted element type adds nothing. A list mixing element
                                    // types throws during conversion, which the catch below turns
                                    // into code 3.
                                    when (value[0]) {
                                        is Int -> intent?.putExtra(key, (value as List<Int>).toIntArray())
                                        is Byte -> intent?.putExtra(key, (value as List<Byte>).toByteArray())
                                        is Float -> intent?.putExtra(key, (value as List<Float>).toFloatArray())
                                        is Double -> intent?.putExtra(key, (value as List<Double>).toDoubleArray())
                                        is String -> intent?.putExtra(key, (value as List<String>).toTypedArray())
                                        is Short -> intent?.putExtra(key, (value as List<Short>).toShortArray())
                                        is Boolean -> intent?.putExtra(key, (value as List<Boolean>).toBooleanArray())
                                        else -> {}
                                    }
                                }
                            }
                            else -> intent?.putExtra(key, extras.getString(key))
                        }
                    }
                }

                // Broadcasts skip the isActionSupported check. A null intent also passes here and
                // is handled in the activity branch.
                if (!type.isNullOrEmpty() && intent != null
                    && !AppUtil.isActionSupported(context, intent, type) && type != "broadcast"
                ) {
                    if (code < 3) {
                        code = 3
                    }
                    continue
                }
                // Actions resolving to one of this app's own non-exported components fail with
                // code 3 instead of being started.
                if (intent != null && targetsPrivateComponent(intent, type)) {
                    if (code < 3) {
                        code = 3
                    }
                    continue
                }
                when (type) {
                    "service" -> {
                        context.startService(intent)
                        succeed = true
                    }
                    "broadcast" -> {
                        context.sendBroadcast(intent)
                        succeed = true
                    }
                    else -> {
                        // Only the activity path reports a null intent, with code 1, and then
                        // moves on to the next action.
                        if (intent == null) {
                            if (code < 1) {
                                code = 1
                            }
                        } else {
                            isCloudMusic = TextUtils.equals(packageName, "com.netease.cloudmusic")
                            // When a URI is given for this music package, TTS, RING and PLAYBACK
                            // playback are paused before the launch.
                            if (isCloudMusic && !uriString.isNullOrEmpty()) {
                                // silence every local audio channel before launching the music app
                                VoiceEvsClient.instance.let {
                                    it.getAudioPlayer().pause("TTS")
                                    it.getAudioPlayer().pause("RING")
                                    it.getAudioPlayer().pause("PLAYBACK")
                                }
                            }
                            // Assigns the flags outright, replacing any flags from the parsed URI.
                            // NEW_TASK is needed because the context need not be an Activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                            onExecuteListener?.onExecuted(intent)
                            succeed = true
                        }
                    }
                }
                if (!succeed) {
                    continue
                }
                // On success execution_id and failure_code are not written; only the action id and
                // feedback text are.
                result["action_id"] = actionId
                result["feedback_text"] = feedback
                return true
            } catch (t: Throwable) {
                t.printStackTrace()
                // A SecurityException while launches are restricted and this action targets the
                // music package shows a hint and counts as success, with empty feedback text.
                if (t is SecurityException && ActionUtil.isLaunchRestricted() && isCloudMusic) {
                    onExecuteListener?.onShowHint("请先打开网易云音乐app，就可以语音控制啦")
                    result["action_id"] = actionId
                    result["feedback_text"] = ""
                    return true
                }
                // Any other throwable sets code to 3 directly, even if a higher code was not
                // reached, and the loop continues with the next action.
                code = 3
            }
        }

        result["execution_id"] = executionId
        // With an empty actions array code stays 0 and that key is looked up in the code map.
        result["failure_code"] = getCodeMap()[code]
        return false
    }

    /**
     * Resolves the intent with the query matching the execution type. It returns true if any match
     * belongs to this app's own package and is not exported.
     */
    private fun targetsPrivateComponent(intent: Intent, type: String?): Boolean {
        val pm = context.packageManager
        val infos: List<ComponentInfo?> = when (type) {
            "service" -> pm.queryIntentServices(intent, 0).map { it.serviceInfo }
            "broadcast" -> pm.queryBroadcastReceivers(intent, 0).map { it.activityInfo }
            else -> pm.queryIntentActivities(intent, 0).map { it.activityInfo }
        }
        return infos.any { it != null && it.packageName == context.packageName && !it.exported }
    }

    override fun getForegroundApp(): AppUtil.AppInfo? {
        return AppUtil.getForegroundApp(context)
    }

    /**
     * These are the three type values execute distinguishes. Any other type, including none, goes
     * down the activity path.
     */
    override fun getSupportedExecute(): List<String> {
        return ActionUtil.listOf("activity", "broadcast", "service")
    }

    fun setOnExecuteListener(onExecuteListener: OnExecuteListener) {
        this.onExecuteListener = onExecuteListener
    }

    /**
     * onExecuted fires only after an activity is started, never for services or broadcasts.
     * onShowHint carries text for the user, sent when a launch is restricted.
     */
    interface OnExecuteListener {
        fun onExecuted(intent: Intent)

        fun onShowHint(text: String)
    }
}
