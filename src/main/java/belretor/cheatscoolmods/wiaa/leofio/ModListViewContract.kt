/*
 * Callback the list screen implements so a presenter can push a new mod list.
 */
package belretor.cheatscoolmods.wiaa.leofio

interface ModListViewContract {
    fun notifyAboutListChanges(data: List<ModElementData>)
}
