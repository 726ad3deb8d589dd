/*
 * Binds a fixed array of strings to a RecyclerView, one platform simple_list_item_1 row per entry.
 * The holder keeps the row's text1 TextView, so binding only sets its text.
 */
package app.purchase.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows each string as one plain text row.
 */
class TextListAdapter(private val items: Array<String>) : RecyclerView.Adapter<TextListAdapter.TextHolder>() {

    class TextHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * simple_list_item_1 declares text1, so the non-null assertion holds for rows made by
         * onCreateViewHolder.
         */
        val text: TextView = view.findViewById(android.R.id.text1)!!
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder =
        TextHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: TextHolder, position: Int) {
        holder.text.text = items[position]
    }

    /**
     * An array cannot change size, so the count stays the same for the adapter's life.
     */
    override fun getItemCount(): Int = items.size
}
