/*
 * Loads the favorite mods for the list view: init reads them from the repository on a new thread,
 * then posts the result to the main looper so the view is updated on the UI thread.
 */
package belretor.cheatscoolmods.wiaa.leofio

import android.os.Handler
import android.os.Looper

import belretor.cheatscoolmods.wiaa.leofio.presenter.ModListPresenter

class FavoritesModPresenter(modRepository: ModRepository, viewContract: ModListViewContract) :
    ModListPresenter(modRepository, viewContract) {

        override fun init() {
            Thread {
                val favoritesList = modRepository.getModsFavoritesList()
                Handler (Looper.getMainLooper()). post {
                    viewContract.notifyAboutListChanges(favoritesList)
                }
            } .start()
        }
}
