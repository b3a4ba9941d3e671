/*
 * Shows the favorite mods in a vertical list. onViewCreated builds a presenter over a repository
 * and starts its load, then sets up the adapter with an empty list; the presenter later hands the
 * favorites back through notifyAboutListChanges. Tapping a heart passes the id to the presenter
 * and drops that item from the list at once, and tapping a card opens its details in Bohemian.
 */
package belretor.cheatscoolmods.wiaa.leofio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import belretor.cheatscoolmods.wiaa.leofio.details.ModDetailsFragment
import belretor.cheatscoolmods.wiaa.leofio.repository.ModRepositoryImpl

class FavoritesModFragment : Fragment(), ModListViewContract {

    private lateinit var modListRecyclerView: RecyclerView
    private lateinit var modListAdapter: ModListAdapter
    private lateinit var modPresenter: FavoritesModPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.favorites_mod_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val modRepository = ModRepositoryImpl(requireContext())
        modPresenter = FavoritesModPresenter(modRepository = modRepository, viewContract = this)
        // The load's result is posted to the main thread, which is busy running this method, so
        // modListAdapter is assigned below before notifyAboutListChanges can run.
        modPresenter.init()

        modListRecyclerView = view.findViewById(R.id.mod_list_recycler_view)
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        val filledHeartIcon =
            ContextCompat.getDrawable(requireContext(), R.mipmap.heart_icon_filled)!!
        val heartIcon = ContextCompat.getDrawable(requireContext(), R.mipmap.heart_icon)!!

        modListAdapter = ModListAdapter(layoutInflater, listOf(), filledHeartIcon, heartIcon,
            likeButtonCallback = { modId ->
                modPresenter.saveNewModValue(modId)

                for (modItem in modListAdapter.data) {
                    // Removal works on a copy and is pushed through notifyAboutListChanges; for
                    // example, data A, B, C with B's heart tapped becomes A, C.
                    if (modItem.id == modId) {
                        val newData = modListAdapter.data.toMutableList()
                        newData.remove(modItem)
                        notifyAboutListChanges(newData)
                    }
                }
            },
            itemViewCardClickCallback = { modItem ->
                val mainActivity = requireActivity()
                if (mainActivity is Bohemian) {
                    val fragment = ModDetailsFragment(modItem)
                    mainActivity.openFragment(fragment)
                }
            }
        )
        modListRecyclerView.adapter = modListAdapter
        modListRecyclerView.layoutManager = layoutManager

    }

    override fun notifyAboutListChanges(data: List<ModElementData>) {
        modListAdapter.data = data
        modListRecyclerView.adapter?.notifyDataSetChanged()
    }
}
