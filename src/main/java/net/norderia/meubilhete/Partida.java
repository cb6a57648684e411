/*
 * Holds the text fields of one match: both sides and their logos, date and hour, palpite, cota,
 * the two partial results and the final result, situacao, tempo, a live link, sport, championship,
 * and the escanteios and card counts. Every value is a String passed once through the constructor
 * and read back through getters. The fields are private and there are no setters, so a Partida
 * cannot be changed after creation.
 */
package net.norderia.meubilhete;

public class Partida {
    private String esporte;
    private String campeonato;
    private String link_aovivo;
    private String time1_logo;
    private String time2_logo;
    private String tempo;
    private String id, palpite, cota, situacao, data, hora, time1, time2, resultado_1, resultado_2,
        resultado_final, escanteios, cartao_amarelo, cartao_vermelho;

    /**
     * The parameter order differs from the field order above. After id come time1, time2, data and
     * hora, then palpite, resultado_final, resultado_1, resultado_2, situacao, cota, the two
     * logos, tempo, link_aovivo, esporte, campeonato, escanteios and the two card counts. Since
     * every parameter is a String, a swapped argument still compiles and quietly comes back from
     * the wrong getter.
     */
    public Partida(String id, String time1, String time2,  String data, String hora, String palpite, String resultado_final,
                   String resultado_1, String resultado_2, String situacao,
                   String cota, String time1_logo, String time2_logo, String tempo, String link_aovivo, String esporte, String campeonato,
                   String escanteios, String cartao_amarelo, String cartao_vermelho) {
        this.id = id;
        this.time1 = time1;
        this.time2 = time2;
        this.palpite = palpite;
        this.data = data;
        this.hora = hora;
        this.cota = cota;
        this.resultado_final = resultado_final;
        this.resultado_1 = resultado_1;
        this.resultado_2 = resultado_2;
        this.situacao = situacao;
        this.time1_logo = time1_logo;
        this.time2_logo = time2_logo;
        this.tempo = tempo;
        this.link_aovivo = link_aovivo;
        this.esporte = esporte;
        this.campeonato = campeonato;
        this.escanteios = escanteios;
        this.cartao_amarelo = cartao_amarelo;
        this.cartao_vermelho = cartao_vermelho;
    }

    public String getTime1() {
        return time1;
    }

    public String getTime2() {
        return time2;
    }

    public String getPalpite() {
        return palpite;
    }

    public String getData() {
        return data;
    }

    public String getHora() {
        return hora;
    }

    public String getCota() {
        return cota;
    }

    public String getResultadoFinal() {
        return resultado_final;
    }

    public String getResultado1() {
        return resultado_1;
    }

    public String getResultado2() {
        return resultado_2;
    }

    public String getSituacao() {
        return situacao;
    }

    public String getTime1Logo() {
        return time1_logo;
    }

    public String getTime2Logo() {
        return time2_logo;
    }

    public String getTempo() {
        return tempo;
    }

    public String getLinkAoVivo() {
        return link_aovivo;
    }

    public String getEsporte(){ return esporte;}

    public String getCampeonato(){ return campeonato;}

    public String getEscanteios() { return escanteios;}

    public String getCartaoAmarelo() { return cartao_amarelo;}

    public String getCartaoVermelho() { return cartao_vermelho;}
}
