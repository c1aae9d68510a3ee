package app.callshow

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.albenex.callshow.R
import com.albenex.callshow.app.flash.ui.activity.CallShowAccessibilityPermissionGuideActivity
import com.albenex.callshow.app.flash.ui.activity.CallShowPermissionsFixActivity
import com.albenex.callshow.app.service.AccessibilityMonitorService

/**
 * Drives the permission fix. A tap first makes sure the accessibility service is on. Then it scans
 * which requested permissions are still missing, hands those actions to AutoExecController, and
 * reports progress through local broadcasts.
 */
class PermissionsFixFragment : Fragment(), View.OnClickListener, AutoExecController.Callback {

  companion object {
    fun create(): PermissionsFixFragment {
      return PermissionsFixFragment()
    }

    private val DEBUG = false
  }

  private var totalTaskNum = 0
  private var doneTaskNum = 0

  /**
   * Set when the controller is asked to clearTop. The scan then waits for the next onResume rather
   * than starting at once.
   */
  private var pendingResume = false
  private var callback: BaseFlowListener? = null
  private val appContext: Application = AppContextHolder.getApplication()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }


  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
  }

  override fun onResume() {
    super.onResume()

    if (pendingResume) {
      pendingResume = false
      // Runs the scan 500 ms after resume, and only once per clearTop, because the flag is cleared
      // first.
      requireView().findViewById<View>(R.id.iv_close)
        .postDelayed({ this.startAutoFixPermissions() }, 500)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.call_show_permissions_fix_view, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<View>(R.id.iv_close).setOnClickListener(this)

    val button = requireView().findViewById<TextView>(R.id.tv_call_show_permissions_fix)
    button.setOnClickListener(this)
  }

  override fun onClick(view: View?) {
    val id = view?.id
    when (id) {
      R.id.iv_close -> activity?.finish()
      R.id.tv_call_show_permissions_fix -> startFixFlow()
      else -> {}
    }
  }


  override fun onServiceEnabled() {
    // Enabling the service always takes the clearTop path, so the scan continues from onResume.
    handlePermissionOpened(true)
  }

  private fun handlePermissionOpened(clearTop: Boolean) {
    if (DEBUG) {
      Log.i("Perm.CallShowPermissionsFixFragment", "onPermissionOpened, needClearTop=$clearTop")
    }

    if (clearTop) {
      pendingResume = true
      AutoExecController.getInstance().clearTop()
    } else {
      startAutoFixPermissions()
    }
  }

  fun setProgressListener(callback: BaseFlowListener?) {
    this.callback = callback
  }

  private fun startFixFlow() {
    val activity = activity ?: return
    // Nothing starts if the host is finishing or destroyed, or if hasExtraAccess already holds.
    if (activity.isFinishing || activity.isDestroyed) return
    if (PermissionManager.hasExtraAccess(activity.applicationContext)) {
      return
    }

    AutoExecController.getInstance().setReturnTarget(activity.packageName, CallShowPermissionsFixActivity::class.java.name)
    AutoExecController.getInstance().attachService(AccessibilityTaskRunner.getInstance())

    // With the service already enabled, the scan starts right away without clearTop. Otherwise the
    // guide activity opens and the controller starts with this fragment as its callback, which
    // later continues through onServiceEnabled.
    if (ServiceUtils.isServiceEnabled(appContext, AccessibilityMonitorService::class.java)) {
      handlePermissionOpened(false)
    } else {
      CallShowAccessibilityPermissionGuideActivity.launchDelayed(activity)
      if (!AutoExecController.getInstance().start(this)) {
        if (DEBUG) {
          Log.i("Perm.CallShowPermissionsFixFragment", "onclick, AutoExeController.getInstance().enableAccessibility execute false")
        }
      }
    }
  }

  private fun startAutoFixPermissions() {
    if (DEBUG) {
      Log.i("Perm.CallShowPermissionsFixFragment", "onPermissionOpened, startAutoFixPermissions")
    }

    val permissionTaskLoader = PermissionPresetLoader(AppContextHolder.getContext(), "yyz")
    // MIUI 8 and up also requests "DISPLAY_LOCKER", so totalTaskNum is 4 there and 3 elsewhere.
    val requestedPermissions = if (MiuiPermissionChecker.getMiuiVersion() >= 8) {
      arrayOf(android.Manifest.permission.SYSTEM_ALERT_WINDOW,
          "NOTIFICATION_LISTENER",
          android.Manifest.permission.WRITE_SETTINGS,
          "DISPLAY_LOCKER")
    } else {
      arrayOf(android.Manifest.permission.SYSTEM_ALERT_WINDOW,
          "NOTIFICATION_LISTENER",
          android.Manifest.permission.WRITE_SETTINGS)
    }
    permissionTaskLoader.taskScanner().scanTasks(Consumer { actions ->
      if (DEBUG) {
        Log.i("Perm.CallShowPermissionsFixFragment", "onScanned, left tasks num: " + actions.size)
      }

      this.totalTaskNum = requestedPermissions.size
      // Permissions that are already granted count as done. For example, 4 requested with 1 action
      // left gives doneTaskNum 3.
      this.doneTaskNum = this.totalTaskNum - actions.size

      if (actions.isEmpty()) {
        // With nothing left, this reports finish code 0 and the controller is never started.
        callback?.onFinish(0, "useless")
        return@Consumer
      }

      AutoExecController.getInstance().execute(actions.toTypedArray(), object : BaseFlowListener() {

        override fun onTaskStarted() {
          if (DEBUG) {
            Log.i("Perm.CallShowPermissionsFixFragment", "TaskStatusCommander.onTaskStarted")
          }
          if (PermissionManager.companion.hasOverlayAccess(appContext)) {
            sendFixingProgress(totalTaskNum, doneTaskNum)
          }

          callback?.onTaskStarted()

          super.onTaskStarted()
        }

        override fun onTaskOver(taskId: Int, code: Int): Boolean {
          if (DEBUG) {
            Log.i("Perm.CallShowPermissionsFixFragment", "TaskStatusCommander.onOneTaskOver, taskId=$taskId, code=$code")
          }

          when (code) {
            // Codes 0 and 2 count a task as done. Other codes still send a percent, but it is
            // unchanged.
            0, 2 -> this@PermissionsFixFragment.doneTaskNum++
            else -> {
            }
          }

          // Truncated to an int. With 4 tasks, going from 3 done to 4 done moves the percent from
          // 75 to 100.
          val percent = (this@PermissionsFixFragment.doneTaskNum * 100f / this@PermissionsFixFragment.totalTaskNum).toInt()
          sendProgressPercent(percent)

          // Task 1 also shows the progress view, but only once overlay access is
          // held.
          if (taskId == 1) {
            if (PermissionManager.companion.hasOverlayAccess(appContext)) {
              sendFixingProgress(totalTaskNum, doneTaskNum)
            }
          }

          callback?.onTaskOver(taskId, code)

          return super.onTaskOver(taskId, code)
        }

        override fun onFinish(code: Int, reason: String) {
          if (DEBUG) {
            Log.i("Perm.CallShowPermissionsFixFragment", "TaskStatusCommander.onAllTaskOver, taskIds=$reason, code=$code")
          }
          // The controller is paused before the listener hears the result and before the progress
          // view is hidden.
          AutoExecController.getInstance().pause()
          callback?.onFinish(code, reason)

          hideFixingProgress()

          super.onFinish(code, reason)
        }
      })
    }, Consumer { e ->
      if (DEBUG) {
        Log.e("Perm.CallShowPermissionsFixFragment", "fail to load task: ", e)
      }
      // A failed load is reported as code 102 with an empty reason.
      callback?.onFinish(102, "")
      hideFixingProgress()
    }, *requestedPermissions)
  }


  private fun sendFixingProgress(totalTaskNum: Int, doneTaskNum: Int) {
    if (DEBUG) {
      Log.i("Perm.CallShowPermissionsFixFragment",
          "updateFixingProgress, totalTaskNum=$totalTaskNum, doneTaskNum=$doneTaskNum")
    }

    // totalTaskNum is at least 3 here, so the division never sees zero. For example, 2 of 3 gives
    // 66.
    LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("com.albenex.callshow.action.show_fixing_progress_view").putExtra("extra_progress_percent", (doneTaskNum * 100f / totalTaskNum).toInt()))
  }

  private fun sendProgressPercent(percent: Int) {
    if (DEBUG) {
      Log.i("Perm.CallShowPermissionsFixFragment", "updateFixingProgress, percent=$percent")
    }

    LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("com.albenex.callshow.action.update_fixing_progress_percent").putExtra("extra_progress_percent", percent))
  }

  private fun hideFixingProgress() {
    if (DEBUG) {
      Log.i("Perm.CallShowPermissionsFixFragment", "hideFixingProgress, ")
    }

    LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("com.albenex.callshow.action.hide_fixing_progress_view"))
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
