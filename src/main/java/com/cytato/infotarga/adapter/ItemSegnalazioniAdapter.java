/*
 * Binds the user's reports, the items of a SegnalazioniResponseBean, to rows. Each row shows the
 * plate, a formatted date, the report kind and its visibility. The delete button sends the stored
 * "userToken" and the item id to InfotargaDeleteUserContent on a background executor. A true
 * result removes the item from the shared list and refreshes the total label and the rows; any
 * other result shows a snackbar on the fragment view. Tapping a row opens ItemActivity with every
 * field of the item passed as an extra.
 */
package com.cytato.infotarga.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.cytato.infotarga.R;
import com.cytato.infotarga.activity.ItemActivity;
import com.cytato.infotarga.client.InfotargaDeleteUserContent;
import com.cytato.infotarga.domain.bean.Item;
import com.cytato.infotarga.domain.bean.SegnalazioniResponseBean;
import com.cytato.infotarga.util.BaseAction;

public class ItemSegnalazioniAdapter extends BaseAdapter {

    private SegnalazioniResponseBean beans;
    private Context context;
    private TextView total;
    /**
     * Anchor view for the failure snackbar, because the adapter has no activity view of its own.
     */
    private View viewFragmen;

    public ItemSegnalazioniAdapter(Context context, View viewFragmen, TextView total, SegnalazioniResponseBean beans){
        this.context = context;
        this.viewFragmen = viewFragmen;
        this.beans = beans;
        this.total = total;
    }

    @Override
    public int getCount() {
        // Both the count and the lookups read the bean's item list live, so removing an item from
        // it changes the count at once.
        return beans.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return beans.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View targaView, ViewGroup parent) {
        if(targaView == null){
           LayoutInflater layoutInflater = LayoutInflater.from(context);
            targaView = layoutInflater.inflate(R.layout.list_item_segnalazione, null);
        }

        final Item bean = (Item)getItem(position);
        TextView targa = targaView.findViewById(R.id.targa);
        TextView data = targaView.findViewById(R.id.data);
        TextView tipo = targaView.findViewById(R.id.tipo);
        TextView visibilita = targaView.findViewById(R.id.visibilita);
        ImageButton delete = targaView.findViewById(R.id.delete);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                // The preference defaults to an empty string, and the delete tap does nothing when
                // no token is stored.
                String token = pref.getString("userToken", "");
                if(!token.equalsIgnoreCase("")){
                    try {
                        // The task runs on THREAD_POOL_EXECUTOR, so it can run in parallel with
                        // other AsyncTasks. Its parameters are the token and the item id as a
                        // string.
                        new InfotargaDeleteUserContent() {
                            @Override
                            public void receiveData(Object data) {

                                if ((Boolean)data) {

                                    // The -1 sentinel means the item was not found, for example
                                    // when it was already removed. The list is then left alone,
                                    // but the total label is still refreshed.
                                    int index = -1;
                                    for (int i = 0; i < getCount(); i++) {
                                        if (beans.getItems().get(i).getId().equals(bean.getId())) {
                                            index = i;
                                            break;
                                        }
                                    }

                                    if (index >= 0) {
                                        beans.getItems().remove(index);
                                    }
                                    total.setText(BaseAction.fromHtml(getTotalText(beans.getItems().size()) + "</small>"));
                                    notifyDataSetChanged();

                                } else {
                                    Snackbar snack = Snackbar.make(viewFragmen, "Dati al momento non disponibili riprova più tardi.", Snackbar.LENGTH_LONG);
                                    snack.show();
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, token, bean.getId().toString());
                    }catch (Exception e){
                        // Exceptions raised while creating or starting the task are only printed.
                        e.printStackTrace();
                    }
                }
            }
        });

        targaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent item = new Intent(context, ItemActivity.class);
                // The id is turned into a string by concatenation; the other fields are passed as
                // they are.
                item.putExtra("idItem", bean.getId()+"");
                item.putExtra("targa", bean.getTarga());
                item.putExtra("tipo", bean.getTipo());
                item.putExtra("vis", bean.getVisibility());
                item.putExtra("colore", bean.getColore());
                item.putExtra("data", bean.getData());
                item.putExtra("lat", bean.getLat());
                item.putExtra("lon", bean.getLon());
                item.putExtra("testo", bean.getText());

                context.startActivity(item);
            }
        });

        targa.setText(bean.getTarga());
        data.setText(BaseAction.fromHtml("<small>"+ BaseAction.formatData(bean.getData())+"</small>"));

        // Kind "S", in any case, shows Segnalazione; every other value shows Taglia.
        if(bean.getTipo().equalsIgnoreCase("S")){
            tipo.setText(BaseAction.fromHtml("<b>Tipo:</b> Segnalazione"));
        }else{
            tipo.setText(BaseAction.fromHtml("<b>Tipo:</b> Taglia"));
        }

        // Visibility "P", in any case, shows Pubblico; every other value shows Privato.
        if(bean.getVisibility().equalsIgnoreCase("P")){
            visibilita.setText(BaseAction.fromHtml("<b>Visibilità:</b> Pubblico"));
        }else{
            visibilita.setText(BaseAction.fromHtml("<b>Visibilità:</b> Privato"));
        }

        return targaView;
    }

    /**
     * With a size of 1 the label is singular; with 0 or more than 1 it is plural.
     */
    private String getTotalText(int size) {
        if(size == 1){
            return "<b>"+size+"</b> <small>RISULTATO TROVATO</small>";
        }else{
            return "<b>"+size+"</b> <small>RISULTATI TROVATI</small>";
        }

    }
}
