/*
 * Shows the mod list screen. It inflates the layout, then builds a vertical RecyclerView whose
 * adapter starts with an empty list. It creates a ModListPresenter over a ModRepositoryImpl and
 * calls init. The presenter pushes lists back through notifyAboutListChanges. Heart taps go to
 * saveNewModValue, and card taps open a details fragment through the host activity.
 */
package belretor.cheatscoolmods.wiaa.leofio

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import belretor.cheatscoolmods.wiaa.leofio.details.ModDetailsFragment
import belretor.cheatscoolmods.wiaa.leofio.presenter.ModListPresenter
import belretor.cheatscoolmods.wiaa.leofio.repository.ModRepositoryImpl

class ModListFragment : Fragment(), ModListViewContract {

    private lateinit var modListRecyclerView: RecyclerView
    private lateinit var modListAdapter: ModListAdapter
    /**
     * Assigned only at the end of onViewCreated; the adapter's like callback reads it lazily,
     * which works because taps can only arrive after setup finishes.
     */
    private lateinit var modListPresenter: ModListPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.mod_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        modListRecyclerView = view.findViewById(R.id.mod_list_recycler_view)

        val manager = LinearLayoutManager(this.requireContext())
        manager.orientation = RecyclerView.VERTICAL

        // Both heart drawables are force-unwrapped below, so a missing resource crashes during
        // view creation.
        val selectedLikeIcon: Drawable? = ContextCompat.getDrawable(requireContext(), R.mipmap.heart_icon_filled)
        val unselectedLikeIcon: Drawable? = ContextCompat.getDrawable(requireContext(), R.mipmap.heart_icon)
        //create new adapter
        this.modListAdapter = ModListAdapter(
            layoutInflater,
            emptyList(),
            selectedLikeIcon!!,
            unselectedLikeIcon!!,
            likeButtonCallback = { modId -> modListPresenter.saveNewModValue(modId) },
            itemViewCardClickCallback = {
                val bohemianActivity = requireActivity()
                if (bohemianActivity is Bohemian) {
                    // Only a host activity that is a Bohemian opens the details screen; with any
                    // other host the tap does nothing.
                    bohemianActivity.openFragment(ModDetailsFragment(it))
                }
            }
        )
        modListRecyclerView.adapter = modListAdapter
        modListRecyclerView.layoutManager = manager
        //create new mod list presenter
        val modRepository = ModRepositoryImpl(requireContext())
        this.modListPresenter = ModListPresenter(modRepository, this)
        this.modListPresenter.init()
    }

    override fun notifyAboutListChanges(data: List<ModElementData>) {
        modListAdapter.data = data
        // Full refresh: every visible row is rebound against the new list.
        modListRecyclerView.adapter?.notifyDataSetChanged()
    }
}
