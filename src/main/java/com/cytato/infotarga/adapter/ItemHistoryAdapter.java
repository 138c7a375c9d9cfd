/*
 * Binds a list of HistoryBean search records to rows. Each row shows the plate, a formatted time,
 * and the theft and insurance status, each with a coloured icon. The adapter works on the caller's
 * own list. The delete button removes the record through DbManager and from that list, then
 * refreshes the total label and the rows. Tapping a row opens RisultatoActivity with the plate and
 * the first character of the type. When the "history_remove_item" preference is on, the tap also
 * deletes the database record but leaves the row in the list. The total label is written once in
 * the constructor and again after each delete.
 */
package com.cytato.infotarga.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cytato.infotarga.R;
import com.cytato.infotarga.activity.RisultatoActivity;
import com.cytato.infotarga.db.DbManager;
import com.cytato.infotarga.domain.TipiVeicoli;
import com.cytato.infotarga.domain.bean.HistoryBean;
import com.cytato.infotarga.util.BaseAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ItemHistoryAdapter extends BaseAdapter {

    /**
     * This is the caller's list, not a copy; the delete handler removes entries from it directly.
     */
    private ArrayList<HistoryBean> beans;
    private Context context;
    private TextView total;

    public ItemHistoryAdapter( Context context, final ArrayList<HistoryBean> beans, TextView total){
        this.context = context;
        this.beans = beans;
        this.total = total;

        // Counts the list passed in. With one entry, getTotalText gives "<b>1</b> <small>RISULTATO
        // TROVATO</small>"; any other count uses the plural label.
        total.setText(BaseAction.fromHtml(getTotalText(beans.size())+"</small>"));
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the bean's hashCode, so two beans with equal hashes share an id.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View targaView, ViewGroup parent) {
        // A recycled row is reused and only a fresh one is inflated. The inflate call has a null
        // parent, so layout params from the row's root are not applied.
        if(targaView == null){
           LayoutInflater layoutInflater = LayoutInflater.from(context);
            targaView = layoutInflater.inflate(R.layout.list_item_history, null);
        }

        // Both listeners are set again on every bind, so a recycled row always acts on the bean it
        // currently shows.
        final HistoryBean bean = (HistoryBean)getItem(position);
        TextView targa = targaView.findViewById(R.id.targa);
        TextView data = targaView.findViewById(R.id.data);
        TextView rubata = targaView.findViewById(R.id.rubata);
        TextView assicurata = targaView.findViewById(R.id.assicurata);
        ImageButton delete = targaView.findViewById(R.id.delete);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The database record is deleted before the list is touched, so it is gone even if
                // the removal below fails.
                DbManager manager = new DbManager(context);
                manager.delete(bean.getId());

                // The bean is found by id in the shared list rather than by the bound position,
                // because earlier deletes may have shifted the entries.
                int index = 0;
                for(int i = 0; i<beans.size(); i++) {
                    if(beans.get(i).getId().equals(bean.getId())) {
                        index = i;
                        break;
                    }
                }
                // Any exception from removing the entry or refreshing the view is logged and not
                // rethrown.
                try {
                    beans.remove(index);
                    total.setText(BaseAction.fromHtml(getTotalText(beans.size()) + "</small>"));
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("ERR", "Errore durante la rimozione");
                }


            }
        });

        targaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                // The preference defaults to false. When it is true, only the database record is
                // deleted here; the row stays until the list is reloaded.
                if (settings.getBoolean("history_remove_item", false)) {
                    DbManager manager = new DbManager(context);
                    manager.delete(bean.getId());
                }

                Intent risultato = new Intent(context, RisultatoActivity.class);
                risultato.putExtra("targa", bean.getTarga());
                // Only the first character of the type is passed on, so the type must be
                // non-empty.
                risultato.putExtra("tipo", bean.getTipo().charAt(0) +"");
                context.startActivity(risultato);
            }
        });

        targa.setText(bean.getTarga());
        // The timestamp is read as milliseconds since the epoch, as the Date(long) constructor
        // requires.
        data.setText(BaseAction.fromHtml("<small>"+getData(bean.getTimestamp())+"</small>"));

        // The type is trimmed so that padding does not break the case-insensitive comparisons with
        // the TipiVeicoli codes.
        String tipo = bean.getTipo().trim();

        // Theft codes: 0 means not stolen (green), 1 means stolen (red), and -1 or any other value
        // means unavailable (grey). The adjective is feminine for the AUTO and MOTO codes and
        // masculine for every other type.
        switch (bean.getRubata()){
            case -1:
                rubata.setText("Al momento non disponibile");
                rubata.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                Drawable unknow = ContextCompat.getDrawable(context, R.drawable.ic_help_white_18dp);
                // The white icon is tinted with MULTIPLY, so it takes the same colour as the text.
                unknow.setColorFilter(ContextCompat.getColor(context, R.color.secondary_text), PorterDuff.Mode.MULTIPLY);
                rubata.setCompoundDrawablesWithIntrinsicBounds(unknow, null, null, null);
                break;
            case 0:
                if(tipo.equalsIgnoreCase(TipiVeicoli.AUTO.getCode()) || tipo.equalsIgnoreCase(TipiVeicoli.MOTO.getCode())){
                    rubata.setText("Non risulta rubata");
                }else {
                    rubata.setText("Non risulta rubato");
                }

                rubata.setTextColor(ContextCompat.getColor(context, R.color.green));
                Drawable ext0 = ContextCompat.getDrawable(context, R.drawable.ic_check_circle_white_18dp);
                ext0.setColorFilter(ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.MULTIPLY);
                rubata.setCompoundDrawablesWithIntrinsicBounds(ext0, null, null, null);

                break;
            case 1:
                rubata.setText("Furto");
                rubata.setTextColor(ContextCompat.getColor(context, R.color.red));
                Drawable ext1 = ContextCompat.getDrawable(context, R.drawable.ic_report_problem_white_18dp);
                ext1.setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.MULTIPLY);
                rubata.setCompoundDrawablesWithIntrinsicBounds(ext1, null, null, null);

                break;

            default:
                rubata.setText("Al momento non disponibile");
                rubata.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                Drawable unknow2 = ContextCompat.getDrawable(context, R.drawable.ic_help_white_18dp);
                unknow2.setColorFilter(ContextCompat.getColor(context, R.color.secondary_text), PorterDuff.Mode.MULTIPLY);
                rubata.setCompoundDrawablesWithIntrinsicBounds(unknow2, null, null, null);
        }

        // Insurance codes: 0 means insured (green), 1 means not insured (red), and -1 or any other
        // value means unavailable. The gender rule is the same as for theft.
        switch (bean.getAssicurata()){
            case -1:
                assicurata.setText("Al momento non disponibile");
                assicurata.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                Drawable unknow = ContextCompat.getDrawable(context, R.drawable.ic_help_white_18dp);
                unknow.setColorFilter(ContextCompat.getColor(context, R.color.secondary_text), PorterDuff.Mode.MULTIPLY);
                assicurata.setCompoundDrawablesWithIntrinsicBounds(unknow, null, null, null);
                break;
            case 0:
                if(tipo.equalsIgnoreCase(TipiVeicoli.AUTO.getCode()) || tipo.equalsIgnoreCase(TipiVeicoli.MOTO.getCode())){
                    assicurata.setText("Risulta assicurata");
                }else {
                    assicurata.setText("Risulta assicurato");
                }

                assicurata.setTextColor(ContextCompat.getColor(context, R.color.green));
                Drawable ext0 = ContextCompat.getDrawable(context, R.drawable.ic_check_circle_white_18dp);
                ext0.setColorFilter(ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.MULTIPLY);
                assicurata.setCompoundDrawablesWithIntrinsicBounds(ext0, null, null, null);

                break;
            case 1:
                if(tipo.equalsIgnoreCase(TipiVeicoli.AUTO.getCode()) || tipo.equalsIgnoreCase(TipiVeicoli.MOTO.getCode())){
                    assicurata.setText("Non risulta assicurata");
                }else {
                    assicurata.setText("Non risulta assicurato");
                }

                assicurata.setTextColor(ContextCompat.getColor(context, R.color.red));
                Drawable ext1 = ContextCompat.getDrawable(context, R.drawable.ic_report_problem_white_18dp);
                ext1.setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.MULTIPLY);
                assicurata.setCompoundDrawablesWithIntrinsicBounds(ext1, null, null, null);

                break;

            default:
                assicurata.setText("Al momento non disponibile");
                assicurata.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                Drawable unknow2 = ContextCompat.getDrawable(context, R.drawable.ic_help_white_18dp);
                unknow2.setColorFilter(ContextCompat.getColor(context, R.color.secondary_text), PorterDuff.Mode.MULTIPLY);
                assicurata.setCompoundDrawablesWithIntrinsicBounds(unknow2, null, null, null);
        }

        return targaView;
    }

    /**
     * Formats with the pattern "dd/MM/yyyy HH:mm" in the Italian locale and the device's default
     * time zone, building a new formatter on every call.
     */
    private String getData(long timestamp) {
        Date data = new Date(timestamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY);
        return dateFormat.format(data);
    }

    /**
     * The size argument picks the singular or plural label, but the number shown comes from
     * beans.size(). The two are equal at both call sites.
     */
    private String getTotalText(int size) {
        if(size == 1){
            return "<b>"+beans.size()+"</b> <small>RISULTATO TROVATO</small>";
        }else{
            return "<b>"+beans.size()+"</b> <small>RISULTATI TROVATI</small>";
        }

    }
}
