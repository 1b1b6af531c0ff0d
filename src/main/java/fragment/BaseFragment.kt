/*
 * Base fragment that inflates its view from the layout id each subclass returns, using the
 * container for layout params without adding the view to it.
 */
package fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(layoutId(), container, false)
    }

    /**
     * layout布局id
     */
    abstract fun layoutId(): Int

}
