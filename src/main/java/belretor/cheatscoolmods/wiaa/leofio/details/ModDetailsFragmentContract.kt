/*
 * Callbacks the presenter makes into its view to update the button and start an install.
 */
package belretor.cheatscoolmods.wiaa.leofio.details

import belretor.cheatscoolmods.wiaa.leofio.ModElementData

interface ModDetailsFragmentContract {
    fun changeToDownloadingTitle()
    fun changeToInstallTitle()
    fun executeInstall(modData: ModElementData)
}
