/*
 * Gson target wrapping the ordered entry list, whose positions serve as mod ids.
 */
package belretor.cheatscoolmods.wiaa.leofio.repository.dto

data class XofInner(
	val xof_list: List<Xof>
)
