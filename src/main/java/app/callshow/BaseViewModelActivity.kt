/*
 * Base activity that inflates a data-binding layout and obtains the screen's view model through
 * the application's AndroidViewModel factory. It binds that view model and one optional extra
 * variable, then provides an id-keyed cache over findViewById.
 */
package app.callshow

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType
import java.util.HashMap

abstract class BaseViewModelActivity<D: ViewDataBinding, M: BaseViewModel> : BaseCompatActivity() {

    private var binding : D? = null
    private var viewModel: M? = null

    abstract val layoutId : Int

    abstract val viewModelVariableId: Int

    abstract val extraVariableId: Int
    abstract val extraVariableValue: Any?


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding  = DataBindingUtil.setContentView(this , layoutId)
        val viewModelProvider = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
        // Reads M from the direct superclass's type arguments, so a concrete subclass must extend
        // this class with both type arguments spelled out. Index 0 is D and index 1 is M.
        val modelClass = (javaClass.genericSuperclass as ParameterizedType)
                .actualTypeArguments[1] as Class<M>
        viewModel = viewModelProvider.get(modelClass)
        // The view model is bound only for a positive id, while the extra variable is bound for
        // any id of zero or more whose value is non-null.
        if (viewModelVariableId > 0){
            binding?.setVariable(viewModelVariableId, viewModel)
        }
        if (extraVariableId >= 0 && extraVariableValue != null){
            binding?.setVariable(extraVariableId, extraVariableValue)
        }
        binding?.executePendingBindings()

    }

    private var viewCache: HashMap<Int, View?>? = null
    override fun findCachedViewById(id: Int): View? {
        var viewCache = viewCache
        if (viewCache == null) {
            viewCache = HashMap()
            this.viewCache = viewCache
        }
        var view = viewCache[id]
        // A lookup that found nothing stores null, which this check treats as a miss, so the view
        // is searched again on the next call.
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        return view
    }
}
