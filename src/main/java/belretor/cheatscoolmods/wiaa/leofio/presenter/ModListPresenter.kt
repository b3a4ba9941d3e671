/*
 * Connects the mod repository to the list view. init loads the list on a new background thread and
 * hands it to the view on the main thread. saveNewModValue passes one mod id on for a favourite
 * toggle.
 */
package belretor.cheatscoolmods.wiaa.leofio.presenter

import android.os.Handler
import android.os.Looper

import belretor.cheatscoolmods.wiaa.leofio.ModListViewContract
import belretor.cheatscoolmods.wiaa.leofio.ModRepository

open class ModListPresenter(
        val modRepository: ModRepository,
        val viewContract: ModListViewContract
) {

    open fun init() {
        Thread {
            val modsList = modRepository.getModsList()
            // The view is updated only after switching to the main looper, not on the worker
            // thread.
            Handler(Looper.getMainLooper()).post {
                viewContract.notifyAboutListChanges(modsList)
            }
        }.start()
    }

    fun saveNewModValue(modId: Int) {
        modRepository.saveFavoriteModes(modId)
    }
}
