/*
 * A data-bound fragment whose layout calls back into it as a CallShowMineHandler. Each click
 * method only opens an activity or a web page, and the switch callback stores the flash flag and
 * logs the change. newInstance puts the caller's source under the "from" argument key. onResume
 * rebinds the whole layout so that values changed while the fragment was hidden are shown.
 */
package app.callshow

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.albenex.callshow.R
import com.albenex.callshow.app.flash.share.activity.SnsShareActivity
import com.albenex.callshow.app.flash.ui.activity.CallShowPermissionsFixActivity
import com.albenex.callshow.app.flash.ui.activity.CallShowReleaseMailActivity
import com.albenex.callshow.app.mine.activity.CallShowDIYActivity
import com.albenex.callshow.app.mine.activity.CallShowOwnActivity
import com.albenex.callshow.app.webview.CallShowWebActivity

/**
 * The Mine tab: the way in to my call shows, DIY, the release mail, sharing the app, the
 * permission fix and the two agreements, and the call-show switch. The rows are bound through
 * call_show_fragment_mine with this fragment as the callback.
 */
class MineFragment : BaseViewModelFragment<CallShowMineBaseBinding, CallShowMineViewModel>(), CallShowMineHandler {

    companion object {
        @JvmStatic
        fun newInstance(fromSource: String): Fragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            // The source goes into the arguments Bundle rather than a field, since arguments are
            // restored when the fragment is recreated.
            bundle.putString("from", fromSource)
            fragment.arguments = bundle
            return fragment
        }
    }

    override val layoutId: Int
        get() = R.layout.call_show_fragment_mine

    override val viewModelVariableId: Int
        get() = 1

    override val extraVariableId: Int
        get() = 2

    override val extraVariableValue: Any?
        get() = this

    override fun initView() {
    }

    override fun onResume() {
        super.onResume()
        // A show applied elsewhere turns calls on: the switch shows the stored flag again.
        DataBindingUtil.getBinding<CallShowMineBaseBinding>(requireView())?.run {
            invalidateAll()
            executePendingBindings()
        }
    }

    override fun onMyCallShowsClick() {
        startActivity(Intent(requireContext(), CallShowOwnActivity::class.java))
    }

    override fun onDiyClick() {
        startActivity(Intent(requireContext(), CallShowDIYActivity::class.java))
    }

    override fun onShareCreativityClick() {
        startActivity(Intent(requireContext(), CallShowReleaseMailActivity::class.java))
    }

    override fun onShareAppClick() {
        startActivity(Intent(requireContext(), SnsShareActivity::class.java).putExtra("TYPE_EXTRA", "mine"))
    }

    override fun onFixPermissionsClick() {
        CallShowPermissionsFixActivity.start(requireActivity(), 1)
    }

    override fun onUserAgreementClick() {
        CallShowWebActivity.open(requireContext(), CallShowUrls.getUserAgreementUrl())
    }

    override fun onPrivacyPolicyClick() {
        CallShowWebActivity.open(requireContext(), CallShowUrls.getPrivacyAgreementUrl())
    }

    override fun onCallShowSwitchChanged(enabled: Boolean) {
        // Every toggle, on or off, is both stored and logged with its new value.
        CallFlashInfo.setFlashEnabled(requireContext(), enabled)
        CallShowStatLogger.logSettingToggle(enabled)
    }
}
