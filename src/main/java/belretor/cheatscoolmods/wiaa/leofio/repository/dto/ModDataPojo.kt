/*
 * Gson target for the catalogue JSON root, which holds the entry wrapper.
 */
package belretor.cheatscoolmods.wiaa.leofio.repository.dto

data class ModDataPojo(
	val xof_class: String,
	val xof_inner: XofInner
)
