/*
 * Hosts the main screen with two tabs that swap a fragment into mainContentFragment: the mods list
 * or the favorites list. Each tab click records the tab in selectedTab, restyles both tab headers
 * and replaces the content with a new fragment. Other screens opened through openFragment, such as
 * mod details, are left with back, which goBack routes to the list of the tab last selected; back
 * on a list itself closes the activity.
 */
package belretor.cheatscoolmods.wiaa.leofio

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class Bohemian : AppCompatActivity() {

    enum class TabType {
        MODS,
        FAVORITE
    }

    private lateinit var firstTabContainer: FrameLayout
    private lateinit var firstTabTitle: TextView
    private lateinit var secondTabContainer: FrameLayout
    private lateinit var secondTabTitle: TextView

    /**
     * Starts as MODS to match the mods list opened at the end of onCreate; only tab clicks change
     * it, and goBack reads it.
     */
    private var selectedTab: TabType = TabType.MODS
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        firstTabContainer = findViewById(R.id.firstTabContainer)
        firstTabTitle = findViewById(R.id.firstTabTitle)
        secondTabContainer = findViewById(R.id.secondTabContainer)
        secondTabTitle = findViewById(R.id.secondTabTitle)

        val selectedTabTextColor = ContextCompat.getColor(this, R.color.selectedTabColor)
        val unSelectedTabTextColor =
            ContextCompat.getColor(this, R.color.unselectedTabColor)

        firstTabContainer.setOnClickListener {
            selectedTab = TabType.MODS
            firstTabContainer.setBackgroundResource(R.drawable.selected_button_tab_background)
            firstTabTitle.setTextColor(selectedTabTextColor)
            secondTabContainer.setBackgroundResource(R.drawable.unselected_button_tab_background)
            secondTabTitle.setTextColor(unSelectedTabTextColor)
            openFragment(ModListFragment())
        }

        secondTabContainer.setOnClickListener {
            selectedTab = TabType.FAVORITE
            secondTabContainer.setBackgroundResource(R.drawable.selected_button_tab_background)
            secondTabTitle.setTextColor(selectedTabTextColor)
            firstTabContainer.setBackgroundResource(R.drawable.unselected_button_tab_background)
            firstTabTitle.setTextColor(unSelectedTabTextColor)
            openFragment(FavoritesModFragment())
        }

        openFragment(ModListFragment())
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // openFragment replaces without adding to a back stack, so back is decided here: the first
        // fragment the manager holds is checked, and a list ends the activity while anything else
        // is swapped for the current tab's list.
        when(supportFragmentManager.fragments[0]) {
            is ModListFragment, is FavoritesModFragment -> finish()
            else -> goBack()
        }
    }

    fun goBack() {
        when(selectedTab) {
            TabType.MODS -> openFragment(ModListFragment())
            TabType.FAVORITE -> openFragment(FavoritesModFragment())
        }
    }


    fun openFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.mainContentFragment, fragment)
            .commit();
    }
}
