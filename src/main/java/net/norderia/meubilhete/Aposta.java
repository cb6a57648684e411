/*
 * Holds one bet's fields as Strings that are set once in the constructor and read through getters;
 * there are no setters. ApostaAdapter shows id, date, value, prize, status, client and site in a
 * list row and colours the row by situacao. On a tap it passes id and link_dados to
 * SecondActivity.
 */
package net.norderia.meubilhete;

public class Aposta {
    private String id;
    private String link_aposta;
    private String link_partidas;
    private String logo;
    private String data_hora;
    private String situacao;
    private String valor;
    private String premio;
    private String codigo;
    private String site;
    private String link_dados;
    private String cliente;



    /**
     * Parameters run id, data_hora, valor, premio, situacao, cliente, then the links, logo,
     * codigo, site and link_dados, which is not the field order above. All of them are Strings, so
     * swapped arguments still compile and land in the wrong getter.
     */
    public Aposta(String id, String data_hora, String valor, String premio, String situacao, String cliente, String link_aposta, String link_partidas, String logo, String codigo, String site, String link_dados) {

        this.id = id;
        this.cliente = cliente;
        this.link_aposta = link_aposta;
        this.link_partidas = link_partidas;
        this.logo = logo;
        this.data_hora = data_hora;
        this.situacao = situacao;
        this.valor = valor;
        this.premio = premio;
        this.codigo = codigo;
        this.site = site;
        this.link_dados = link_dados;
    }

    public String getId() {
        return id;
    }

    public String getCliente(){return  cliente;}

    public String getLinkAposta() {
        return link_aposta;
    }

    public String getLinkPartidas() {
        return link_partidas;
    }

    public String getLogo() {
        return logo;
    }

    public String getDataHora() {
        return data_hora;
    }

    public String getSituacao() {
        return situacao;
    }

    public String getValor() {
        return valor;
    }

    public String getPremio() {
        return premio;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getSite(){
        return site;
    }

    public String getLinkDados(){
        return link_dados;
    }
}
