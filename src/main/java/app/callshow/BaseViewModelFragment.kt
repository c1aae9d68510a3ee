/*
 * Fragment counterpart of the activity base: onCreateView inflates the binding without attaching
 * it, scopes the view model to this fragment, binds it and an optional extra, and returns the
 * binding's root. onViewCreated then calls the subclass's initView. A view cache keyed by id
 * serves lookups until onDestroyView clears it.
 */
package app.callshow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType
import java.util.HashMap

abstract class BaseViewModelFragment<D: ViewDataBinding, M: BaseViewModel> : Fragment() {

    private var binding : D? = null
    private var viewModel: M? = null

    abstract val layoutId : Int

    abstract val viewModelVariableId: Int

    abstract val extraVariableId: Int
    abstract val extraVariableValue: Any?


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding  = DataBindingUtil.inflate(inflater, layoutId, container, false)
        val rootView = binding?.root
        val viewModelProvider = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(AppContextHolder.getApplicationContext()))
        // Same reflection rule as the activity base: the direct superclass must be this class with
        // D and M given, and index 1 is the view model class.
        val modelClass = (javaClass.genericSuperclass as ParameterizedType)
                .actualTypeArguments[1] as Class<M>
        viewModel = viewModelProvider.get(modelClass)
        if (viewModelVariableId > 0){
            binding?.setVariable(viewModelVariableId, viewModel)
        }
        if (extraVariableId >= 0 && extraVariableValue != null){
            binding?.setVariable(extraVariableId, extraVariableValue)
        }
        binding?.executePendingBindings()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view is the fragment's view from here on, so findCachedViewById finds its views.
        initView()
    }

    private var viewCache: HashMap<Int, View>? = null
    open fun findCachedViewById(id:Int): View? {
        var viewCache=viewCache
        if(viewCache == null){
            viewCache= HashMap()
            this.viewCache=viewCache
        }
        var view= viewCache[id]
        if(view == null){
            // Before the view exists the lookup returns null without caching anything.
            val fragmentView = this.view ?: return null
            view=fragmentView.findViewById(id)
            viewCache[id]=view
        }
        return view
    }

    protected abstract fun initView()

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps a later onCreateView from being served views of the destroyed
        // hierarchy.
        clearViewCache()
    }
}
