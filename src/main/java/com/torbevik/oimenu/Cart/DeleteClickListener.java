/*
 * Handles a row's delete button: it records which row to remove on the adapter, then removes it at
 * once or, for a selected product, only after the user confirms a dialog.
 */
package com.torbevik.oimenu.Cart;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.alert.MessageDialog;
import com.torbevik.oimenu.product.Product;

class DeleteClickListener implements View.OnClickListener {

    final CartAdapter adapter;


    DeleteClickListener(CartAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
            CartAdapter.ViewHolder viewHolder = (CartAdapter.ViewHolder) view.getTag();

            // Clicks arriving while AppGlobal's throttle is not ready are ignored.
            if (!AppGlobal.getInstance().isThrottleReady()) {
                return;
            }

            // salva view recebida
            adapter.selectedView = viewHolder.rowView;
            adapter.selectedPosition = viewHolder.position;

            // Pergunta se realmente deseja apagar
            if (((Product) adapter.items.get(adapter.selectedPosition)).isSelected())
                new MessageDialog(adapter, adapter.context, 1, 0, "Ao excluir esta sequencia todos os itens relacionados a ela também serão excluidos.", "Deseja excluir a sequencia?", "Manter", "Excluir", "");
            else
            adapter.removeSelected();
    }

}
