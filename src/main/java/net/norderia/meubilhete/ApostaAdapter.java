/*
 * Binds a list of Aposta objects to RecyclerView rows built from layout_aposta, one row per list
 * entry. Each row shows the bet's id, date, value, prize, status, client and site, and colours the
 * status by its exact text. Tapping a row opens SecondActivity with the bet's id and data link as
 * extras. The adapter reads the caller's list directly, so getItemCount and each bind follow that
 * list's current contents.
 */
package net.norderia.meubilhete;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ApostaAdapter extends RecyclerView.Adapter<ApostaAdapter.ProductViewHolder> {

    Locale locale;
    NumberFormat currencyFormatter;
    private Context mCtx;
    private List<Aposta> listaAposta;
    private Sqlite mydb;

    /**
     * mCtx is used both to inflate rows and to start SecondActivity from row taps. A Sqlite helper
     * is also created on it here.
     */
    public ApostaAdapter(Context mCtx, List<Aposta> listaAposta) {
        this.mCtx = mCtx;
        this.listaAposta = listaAposta;
        this.mydb = new Sqlite(mCtx);
        locale = new Locale("pt", "BR");
        currencyFormatter = NumberFormat.getCurrencyInstance(locale);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.layout_aposta, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        Aposta aposta = listaAposta.get(position);

        // The listener keeps the position this row was bound with and rereads the list when
        // clicked. The list must still hold the matching bet at that index when the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String id = (listaAposta.get(position).getId());

                Intent i = new Intent(mCtx, SecondActivity.class);

                String link_dados = (listaAposta.get(position).getLinkDados());

                i.putExtra("id", id);
                i.putExtra("link_dados", link_dados);

                mCtx.startActivity(i);
            }
        });
        holder.aposta.setText(aposta.getId());
        holder.dataHora.setText(aposta.getDataHora());
        // Value and prize are shown as stored, with "R$" placed directly in front and no number
        // formatting; a valor of "10,00" becomes "R$10,00".
        holder.valor.setText("R$"+aposta.getValor());
        holder.premio.setText("R$"+aposta.getPremio());
        holder.situacao.setText(aposta.getSituacao());
        holder.situacao.setTypeface(null, Typeface.BOLD);
        holder.cliente.setText(aposta.getCliente());
        holder.cliente.setTypeface(null, Typeface.BOLD);
        holder.premio.setTypeface(null, Typeface.BOLD);
        holder.site.setText(aposta.getSite());
        holder.site.setTypeface(null, Typeface.BOLD);

        // situacao must be non-null, because a switch on a String calls its hashCode. Matching is
        // exact and case-sensitive: "PREMIADO" and "GANHOU" both turn green, while any other text,
        // such as "perdeu", falls through to yellow.
        String situacao = aposta.getSituacao();
        switch (situacao) {
            case "PERDEU":
                holder.situacao.setTextColor(mCtx.getResources().getColor(R.color.red));
                break;

            case "AGUAR. RESULTADO":
                holder.situacao.setTextColor(mCtx.getResources().getColor(R.color.blue));
                break;

            case "PREMIADO":
                holder.situacao.setTextColor(mCtx.getResources().getColor(R.color.green));
                break;
            case "GANHOU":
                holder.situacao.setTextColor(mCtx.getResources().getColor(R.color.green));
                break;

            default:
                holder.situacao.setTextColor(mCtx.getResources().getColor(R.color.yellow));

        }

    }

    private void excluirAposta(final String id, final int position) {

        mydb.limparTabela(id);
        updateRecyclerView(position);
    }

    private void updateRecyclerView(int position) {
        listaAposta.remove(position);
        MainActivity ma = (MainActivity) mCtx;
        ma.updateDados();
        notifyItemRemoved(position);
    }


    @Override
    public int getItemCount() {
        return listaAposta.size();
    }

    /**
     * Looks up the seven text views once per holder so each bind can reuse them. The empty click
     * listener set here is replaced by the one onBindViewHolder installs.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView aposta, dataHora, valor, premio, situacao, cliente, site;
        ImageView icone_atualizar;
        ImageView icone_excluir;


        public ProductViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            aposta = itemView.findViewById(R.id.aposta);
            dataHora = itemView.findViewById(R.id.data_hora);
            valor = itemView.findViewById(R.id.valor);
            premio = itemView.findViewById(R.id.premio);
            situacao = itemView.findViewById(R.id.situacao);
            cliente = itemView.findViewById(R.id.cliente);
            site = itemView.findViewById(R.id.site);


        }
    }
}
