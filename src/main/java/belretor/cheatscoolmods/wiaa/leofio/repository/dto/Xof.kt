/*
 * Gson target for one catalogue entry; the mapper reads xofi1, xoff2, xoft3 and xofd4.
 */
package belretor.cheatscoolmods.wiaa.leofio.repository.dto

data class Xof(
	val xof: String,
	val xofd4: String,
	val xoff2: String,
	val xofi1: String,
	val xoft3: String
)
