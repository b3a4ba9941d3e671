/*
 * Passes like and downloaded reads and writes straight to a ModRepository, and gates the download
 * and install actions behind a shared isBtnClicked flag. download only simulates work: it shows
 * the downloading label, and after 2000 ms it switches to the install label and records the mod as
 * downloaded. install looks the mod up and hands it to the contract's executeInstall.
 */
package belretor.cheatscoolmods.wiaa.leofio.details

import android.os.Handler
import android.os.Looper
import android.util.Log

import belretor.cheatscoolmods.wiaa.leofio.ModRepository

class ModDetailsPresenter(
    private val modListRepository: ModRepository,
    private val modDetailsFragmentContract: ModDetailsFragmentContract
) {
    /**
     * Shared by download and install, so while either one is running, further calls to both are
     * ignored.
     */
    private var isBtnClicked = false

    fun saveNewValue(id: Int) {
        modListRepository.saveFavoriteModes(id)
    }

    fun isLikedById(id: Int): Boolean {
        return modListRepository.isLikedById(id)
    }

    fun download(id: Int) {
        if (!isBtnClicked) {
            isBtnClicked = true
            modDetailsFragmentContract.changeToDownloadingTitle()
            // The flag is cleared and the download saved only when the 2000 ms callback runs on
            // the main thread.
            Handler(Looper.getMainLooper()).postDelayed({
                isBtnClicked = false
                modDetailsFragmentContract.changeToInstallTitle()
                modListRepository.saveDownloaded(id)
            }, 2000)
        }
    }

    fun install(id: Int) {
        if (!isBtnClicked) {
            isBtnClicked = true
            installMinecraftMod(id)
        }
    }

    private fun installMinecraftMod(id: Int) {
        // find returns null for an unknown id, and the !! below then throws NullPointerException.
        val data = modListRepository.getModsList().find {
            it.id == id
        }
        Log.d("TAG", "Install mod")
        modDetailsFragmentContract.executeInstall(data!!)
    }

    fun getModDownloadedById(id: Int): Boolean {
        return modListRepository.getModsDownloadedById(id)
    }

}
