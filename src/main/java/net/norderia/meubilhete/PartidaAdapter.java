/*
 * Shows a list of Partida records as rows of a RecyclerView, one inflated layout_partida row per
 * item. The adapter keeps the caller's context and list. onCreateViewHolder inflates a row, and
 * PartidaViewHolder looks up its views once. onBindViewHolder then copies the record at a position
 * into those views, loading team logos with Picasso and the live badge with Glide. Whether the
 * card and corner counts, the minute counter, the status colour and the live badge show is decided
 * from the record's string values.
 */
package net.norderia.meubilhete;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PartidaAdapter extends RecyclerView.Adapter<PartidaAdapter.PartidaViewHolder> {

    String TAG = "sistema";
    String tempo, resultado;
    /**
     * Used to inflate rows, to start Picasso and Glide requests and to read colour resources.
     */
    private Context mCtx;
    /**
     * Kept by reference, not copied, so changes made through the caller's list show up in
     * getItemCount and in later binds.
     */
    private List<Partida> listaPartida;


    public PartidaAdapter(Context mCtx, List<Partida> listaPartida) {
        this.mCtx = mCtx;
        this.listaPartida = listaPartida;
    }

    @NonNull
    @Override
    public PartidaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // The parent is given so the root's layout_width and layout_height apply to the row.
        View view = inflater.inflate(R.layout.layout_partida, parent, false);
        return new PartidaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PartidaViewHolder holder, final int position) {
        // Holders are not reused for other positions, so views hidden with GONE for one record
        // never carry over to another. The live branch below, for example, hides situacao and
        // never shows it again.
        holder.setIsRecyclable(false);

        Log.d("posicao_atual", "" + position);
        Partida partida = listaPartida.get(position);

        // Each logo is scaled to 300 by 300 pixels before it goes into its ImageView. The image
        // loads asynchronously, so it may appear after the row is shown.
        Picasso.with(mCtx).load(partida.getTime1Logo()).resize(300, 300).into(holder.time1_logo);
        Picasso.with(mCtx).load(partida.getTime2Logo()).resize(300, 300).into(holder.time2_logo);
        // Both team names go into the one view as "first - second", so teams "A" and "B" show "A -
        // B" in bold.
        holder.time1.setText(partida.getTime1() + " - " + partida.getTime2());
        holder.time1.setTypeface(null, Typeface.BOLD);

        holder.campeonato.setText(partida.getCampeonato());

        holder.esporte.setText(partida.getEsporte());
        holder.escanteio.setText(partida.getEscanteios());
        holder.cartao_amarelo.setText(partida.getCartaoAmarelo());
        holder.cartao_vermelho.setText(partida.getCartaoVermelho());

        // A value shows its icon and text unless it is "" or the "-" stored when it was not given:
        // "12" and "3" show. A null value throws here.
        if (partida.getCartaoAmarelo().length() > 0 && !partida.getCartaoAmarelo().equals("-")) {
            holder.cartaoAmareloImg.setVisibility(View.VISIBLE);
            holder.cartao_amarelo.setVisibility(View.VISIBLE);
        } else {
            holder.cartaoAmareloImg.setVisibility(View.GONE);
            holder.cartao_amarelo.setVisibility(View.GONE);
        }

        // Red cards follow the same rule as yellow cards, and corners below do too. Each icon is
        // hidden or shown together with its count.
        if (partida.getCartaoVermelho().length() > 0 && !partida.getCartaoVermelho().equals("-")) {
            holder.cartaoVermelhoImg.setVisibility(View.VISIBLE);
            holder.cartao_vermelho.setVisibility(View.VISIBLE);
        } else {
            holder.cartaoVermelhoImg.setVisibility(View.GONE);
            holder.cartao_vermelho.setVisibility(View.GONE);
        }

        if (partida.getEscanteios().length() > 0 && !partida.getEscanteios().equals("-")) {
            holder.escanteioImg.setVisibility(View.VISIBLE);
            holder.escanteio.setVisibility(View.VISIBLE);
        } else {
            holder.escanteioImg.setVisibility(View.GONE);
            holder.escanteio.setVisibility(View.GONE);
        }

        holder.palpite.setText(partida.getPalpite());
        holder.data.setText(partida.getData());
        holder.hora.setText(partida.getHora());
        holder.cota.setText(partida.getCota());
        holder.resultado_final.setText(partida.getResultadoFinal());

        holder.resultado_1.setText(partida.getResultado1());
        holder.resultado_2.setText(partida.getResultado2());

        holder.situacao.setText(partida.getSituacao());

        // An empty minute shows "00'" in white. Otherwise the minute sign is appended and the text
        // is green, so "45" shows "45'". A null minute throws here.
        if(partida.getTempo().equals("")) {
            holder.tempo.setText("00'");
            holder.tempo.setTextColor(mCtx.getResources().getColor(R.color.white));
        } else {
            holder.tempo.setText(partida.getTempo() + "'");
            holder.tempo.setTextColor(mCtx.getResources().getColor(R.color.green));
        }


        // Compares the exact status text: "Errou" is red, "Acertou" is green, and "Aguardando" or
        // any other value is blue. A null status throws here.
        switch (partida.getSituacao()) {
            case "Errou":
                holder.situacao.setTextColor(mCtx.getResources().getColor(R.color.red));
                break;

            case "Aguardando":
                holder.situacao.setTextColor(mCtx.getResources().getColor(R.color.blue));
                break;

            case "Acertou":
                holder.situacao.setTextColor(mCtx.getResources().getColor(R.color.green));
                break;

            default:
                holder.situacao.setTextColor(mCtx.getResources().getColor(R.color.blue));

        }

        // A live match hides its status text and shows an animated remote GIF, requested at 1200
        // by 900, in place of it.
        if (partida.getSituacao().equals("AoVivo"))
        {

            holder.situacao.setVisibility(View.GONE);


            Glide.with(mCtx).load("https://media.giphy.com/media/FsV5zOaP9yBn5R5oEl/giphy.gif").apply(new RequestOptions().override(1200, 900)).into(holder.aovivo);

        } else {

            // Any status other than the exact "AoVivo" hides the live badge.
            holder.aovivo.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        // The row count always equals the list's current size. Positions given to onBindViewHolder
        // index straight into that list.
        return listaPartida.size();
    }

    /**
     * Looks up each row's views once, so binding only sets their text, images, colours and
     * visibility.
     */
    class PartidaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView time1, time2, campeonato, data, hora, cota, palpite, situacao, tempo, esporte, escanteio, cartao_amarelo, cartao_vermelho, resultado_final, resultado_1, resultado_2;
        ImageView time1_logo, aovivo, time2_logo, cartaoAmareloImg, cartaoVermelhoImg, imagemFundo, escanteioImg, backgroundImage;
        LinearLayout time_layout;


        public PartidaViewHolder(View view) {
            super(view);

            cartaoAmareloImg = view.findViewById(R.id.cartaoAmarelo);
            cartaoVermelhoImg = view.findViewById(R.id.cartaoVermelho);
            escanteioImg = view.findViewById(R.id.escanteioImg);
            time_layout = view.findViewById(R.id.layout_teste);
            time1 = view.findViewById(R.id.time1);
            palpite = view.findViewById(R.id.palpite);
            data = view.findViewById(R.id.data);
            hora = view.findViewById(R.id.hora);
            cota = view.findViewById(R.id.cota);
            situacao = view.findViewById(R.id.situacao);
            resultado_final = view.findViewById(R.id.resultado_final);
            tempo = view.findViewById(R.id.tempo);
            resultado_1 = view.findViewById(R.id.resultado_1);
            resultado_2 = view.findViewById(R.id.resultado_2);
            time1_logo = view.findViewById(R.id.time1_logo);
            time2_logo = view.findViewById(R.id.time2_logo);
            aovivo = view.findViewById(R.id.aovivo);
            esporte = view.findViewById(R.id.esporte);
            campeonato = view.findViewById(R.id.campeonato);
            escanteio = view.findViewById(R.id.escanteio);
            cartao_amarelo = view.findViewById(R.id.cartao_amarelo);
            cartao_vermelho = view.findViewById(R.id.cartao_vermelho);


            // The click handling in use is this anonymous listener on the row's root view. Tapping
            // the row marks time_layout as selected, so selected-state drawables in the layout
            // take effect. Nothing in this class clears that state.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    time_layout.setSelected(true);
                }
            });
        }

        @Override
        public void onClick(View v) {

        }
    }

}
