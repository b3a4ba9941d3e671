/*
 * Binds a list of mod entries to inflated card views in a RecyclerView. Each bind fills the title,
 * description and image, and picks the heart icon from the entry's favourite flag. It then sets
 * two listeners: the heart swaps its icon, reports the id and flips the flag on the shared entry,
 * while the card hands the whole entry outward. Callers that replace data must notify the adapter
 * themselves.
 */
package belretor.cheatscoolmods.wiaa.leofio

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

class ModListAdapter(
    private val layoutInflater: LayoutInflater,
    var data: List<ModElementData>,
    private val selectedLikeIcon: Drawable,
    private val unselectedLikeIcon: Drawable,
    private val likeButtonCallback: (Int) -> Unit,
    private val itemViewCardClickCallback: (ModElementData) -> Unit,
) : RecyclerView.Adapter<ModListAdapter.ModListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModListViewHolder {
        val modCardElement = layoutInflater.inflate(R.layout.mod_card_element, parent, false)
        return ModListViewHolder(modCardElement)
    }

    override fun onBindViewHolder(holder: ModListViewHolder, position: Int) {
        val element = data[position]
        holder.modTitle.text = element.modTitle
        holder.modDescription.text = element.modDescription
        holder.modImageView.setImageDrawable(element.modImage)

        // The heart frame's first child must be an ImageView; a frame with no children makes
        // next() throw.
        if (element.isFavorite) {
            (holder.likeButton.children.iterator().next() as ImageView).setImageDrawable(selectedLikeIcon)
        } else {
            (holder.likeButton.children.iterator().next() as ImageView).setImageDrawable(unselectedLikeIcon)
        }

        // The listener captures this element, so a recycled holder gets a fresh listener on every
        // bind.
        holder.likeButton.setOnClickListener {
            if (element.isFavorite) {
                (holder.likeButton.children.iterator().next() as ImageView).setImageDrawable(
                    unselectedLikeIcon
                )
            } else {
                (holder.likeButton.children.iterator().next() as ImageView).setImageDrawable(
                    selectedLikeIcon
                )
            }
            // The callback runs before the flag flips, so isFavorite still holds the old value
            // while it runs; flipping the object held in data makes later rebinds show the new
            // icon.
            likeButtonCallback(element.id)
            element.isFavorite = !element.isFavorite
        }

        holder.itemView.setOnClickListener {
            itemViewCardClickCallback(element)
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * Looks up the four views once per holder, so binding avoids repeated findViewById calls.
     */
    class ModListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val likeButton: FrameLayout = itemView.findViewById(R.id.like_button)
        val modTitle: TextView = itemView.findViewById(R.id.mod_element_title)
        val modDescription: TextView = itemView.findViewById(R.id.mod_element_description)
        val modImageView: ImageView = itemView.findViewById(R.id.mod_element_image)
    }
}
