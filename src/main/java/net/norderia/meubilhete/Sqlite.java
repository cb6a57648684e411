package net.norderia.meubilhete;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/*SQLiteOpenHelper é uma classe abstrata, isso indica que temos que sobrescrever
 * alguns métodos para ativar as funções*/
public class Sqlite extends SQLiteOpenHelper {

    /*---------------------------------------VARIÁVEIS DE CONTROLE---------------------------
     * INICIO
     * ------------------------------------------------------------------------------------*/

    //Nome do arquivo do banco de dados
    public static final String DATABASE_NAME = "norderia.db";

    //Listas de Aposta e Partida preenchidas com os dados lidos do Sqlite
    ArrayList<Aposta>aposta;
    ArrayList<Partida>partidas;

    //Criamos duas strings para guardar os SQL que criam as nossas duas tabelas
    private String sql1, sql2;

    //TAG para filtrar informações
    private String tag="sistema";

    private HashMap hp;

    /*---------------------------------------VARIÁVEIS DE CONTROLE---------------------------
     * FIM
     * ------------------------------------------------------------------------------------*/


    /*---------------------------------------CONSTRUTOR---------------------------
     * INICIO
     * ------------------------------------------------------------------------------------*/
    /*O construtor é o execultador do banco de dados. Nele você informa o contexto da Activity atual,
     * Nome do banco de dados, CursorFactory null (para simplificar as coisar, não usaremos isso), na versão
     * Você informa o número da versão atual do banco de dados.
     * Você deve alterar a versão do banco toda vez que precisar alterar a estrutura (excluir/alterar/criar tabelas)*/
    public Sqlite(Context context) {
        // Raising this version makes existing installs go through onUpgrade on the next open. New
        // installs go through onCreate only.
        super(context, DATABASE_NAME , null, 3);
    }
    /*---------------------------------------CONSTRUTOR---------------------------
     * FIM
     * ------------------------------------------------------------------------------------*/










    /*---------------------------------------MÉTODOS OBRIGATÓRIOS---------------------------
     * INICIO
     * ------------------------------------------------------------------------------------*/


    //método que é chamado quando o banco de dados Sqlite é criado pela primeira vez
    public void onCreate(SQLiteDatabase db) {
        //execulta o método que cria as duas tabelas
        criarTabelas(db);
        //inicia os arraylist
        this.aposta=new ArrayList<>();
        // These lists are created only when the database file is first made. The listing methods
        // assign fresh lists anyway.
        this.partidas=new ArrayList<>();
    }

    //método que é chamado quando a versão do banco de dados é alterada
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // This runs for any version jump and only adds link_dados to apostas. The SQLException
            // is ignored because tables made by criarTabelas already have the column. The three
            // extra partidas columns are added by atualizarTabela, not here.
            db.execSQL("ALTER TABLE apostas ADD COLUMN link_dados TEXT");

        }catch(SQLException e){
            //JÁ EXISTE!
        }

    }

    /*---------------------------------------MÉTODOS OBRIGATÓRIOS---------------------------
     * FIM
     * ------------------------------------------------------------------------------------*/












    /*---------------------------------------MÉTODOS POBRES---------------------------
     * INICIO
     * ------------------------------------------------------------------------------------*/
    public void apagaRecria()
    {
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS partidas");
        Log.d(tag,"SQLITE - Criando tabelas...");
        // This recreates only partidas, and without escanteios, cartao_amarelo and
        // cartao_vermelho. atualizarTabela has to run before inserirPartidas so those three
        // columns exist again. apostas is left untouched.
        sql2 = "create table partidas (id text,aposta_id text, time1 text,time2 text,data text,hora text,palpite text,cota text,resultado_final text,resultado_1 text,resultado_2 text,situacao text,time1_logo text,time2_logo text,tempo text,link_aovivo text,esporte text,campeonato text)";
        db.execSQL(sql2);
    }
    /**
     * @param id id da aposta
     * @param cliente nome do cliente
     * @param valor valor da aposta
     * @param situacao situação da aposta <b>AGUAR. RESULTADO,PREMIADO,NÃO PREMIADO</b>
     * @param link_partidas link que é lido para atualizar as informações das partidas
     * @param link_aposta link para ler os dados da aposta
     * @param codigo codigo do bilhete
     * @param data data da aposta
     * @param hora hora da aposta
     * @param site nome do site em que foi feito o bilhete
     * @return Retorna verdadeiro se for cadastrado sem erros
     */


    public boolean inserirApostas (String id, String cliente, String data, String
            hora, String situacao, String valor, String premio, String link_aposta,
                                   String link_partidas, String codigo, String site,String link_dados)
    {
        //Método que retorna o nosso SQLiteDatabase
        SQLiteDatabase db = this.getWritableDatabase();

        //Variável para os dados
        ContentValues contentValues = new ContentValues();

        contentValues.put("id", id);
        contentValues.put("cliente", cliente);
        contentValues.put("data", data);
        contentValues.put("hora", hora);
        contentValues.put("situacao", situacao);
        contentValues.put("valor", valor);
        contentValues.put("premio", premio);
        contentValues.put("link_aposta", link_aposta);
        contentValues.put("link_partidas", link_partidas);
        contentValues.put("codigo",codigo);
        contentValues.put("site",site);
        contentValues.put("link_dados",link_dados);

        try
        {
            db.insert("apostas", null, contentValues);
            return true;
        }
        catch (Exception e)
        {
            Log.e(tag, "Erro SQLITE:"+e.getMessage());
            // Any exception here drops both tables and recreates them empty, so every stored bet
            // and match is lost, and the row being inserted is not retried. The method then
            // returns false.
            this.apagaTabelas(db);
            this.criarTabelas(db);
            return false;
        }
    }


    /**
     *
     * @param id id da partida
     * @param id_aposta id da aposta
     * @param time1 nome time da casa
     * @param time2 nome do time que joga fora de casa
     * @param data data da partida
     * @param hora hora da partida
     * @param palpite palpite da aposta
     * @param cota cota daquela partida
     * @param resultado_final resultado final da partida
     * @param resultado_1 resultado 1 da partida
     * @param resultado_2 resultado 2 da partida
     * @param situacao situação da aposta
     * @param time1_logo link da logo time 1
     * @param time2_logo lcik da logo time 2
     * @param tempo tempo da partida
     * @param link_aovivo link para ao vivo da partida
     * @param esporte nome do esporte
     * @param campeonato nome do campeonato
     * @param escanteios não é gravado; o campo recebe "-"
     * @param cartaoAmarelo não é gravado; o campo recebe "-"
     * @param cartaoVermelho não é gravado; o campo recebe "-"
     * @return verdadeiro ou false
     */

    public boolean inserirPartidas(String id,String id_aposta,String time1, String time2, String data, String
            hora, String palpite, String cota, String resultado_final, String resultado_1, String resultado_2, String
                                           situacao,String time1_logo,String time2_logo,String tempo,String link_aovivo,String
                                           esporte,String campeonato, String escanteios, String cartaoAmarelo,String cartaoVermelho)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("aposta_id", id_aposta);
        contentValues.put("time1", time1);
        contentValues.put("time2", time2);
        contentValues.put("data", data);
        contentValues.put("hora", hora);
        contentValues.put("palpite", palpite);
        contentValues.put("cota", cota);
        contentValues.put("resultado_final", resultado_final);
        contentValues.put("resultado_1", resultado_1);
        contentValues.put("resultado_2", resultado_2);
        contentValues.put("situacao", situacao);
        contentValues.put("time1_logo", time1_logo);
        contentValues.put("time2_logo", time2_logo);
        contentValues.put("tempo", tempo);
        contentValues.put("link_aovivo",link_aovivo);
        contentValues.put("esporte",esporte);
        contentValues.put("campeonato",campeonato);

        // Corners and cards are always stored as "-" on insert, whatever the last three arguments
        // hold. Only updatePartidaCompleta writes real values to these columns.
        contentValues.put("escanteios","-");
        contentValues.put("cartao_amarelo","-");
        contentValues.put("cartao_vermelho","-");
        Log.d(tag,"SQLITE - Adicionando atributo " + "escanteios,cartao_amarelo,cartao_vermelho |"+"-"+"-"+"-");


        try
        {
            // insert returns -1 when the row was not stored.
            return db.insert("partidas", null, contentValues) != -1;
        }
        catch (SQLException e)
        {
            Log.e(tag, "Erro SQLITE:"+e.getMessage());
            // As in inserirApostas, a failed insert wipes both tables, including every bet, not
            // just this match.
            this.apagaTabelas(db);
            this.criarTabelas(db);
            return false;
        }

    }

    public void atualizarTabela(){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            // The three ALTERs run in order, and the first one that throws skips the rest. A table
            // that already has escanteios never gets cartao_amarelo or cartao_vermelho from this
            // method.
            db.execSQL("ALTER TABLE partidas ADD COLUMN escanteios TEXT");
            db.execSQL("ALTER TABLE partidas ADD COLUMN cartao_amarelo TEXT");
            db.execSQL("ALTER TABLE partidas ADD COLUMN cartao_vermelho TEXT");

        }catch (SQLException e){
            Log.e(tag, "Os campos já existem!");
        }
    }

    /**
     *@param id sobre o id da aposta
     */

    public boolean limparTabela(String id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM apostas WHERE id=?";
        // String.valueOf on a null id yields the text "null", which only matches rows whose id is
        // literally "null". The same holds for every other query that wraps its id this way.
        db.execSQL(query, new Object[]{String.valueOf(id)});
        // The bet's matches are deleted by aposta_id, so a bet and its matches go away together.
        query = "DELETE FROM partidas WHERE aposta_id=?";
        db.execSQL(query, new Object[]{String.valueOf(id)});
        // The helper reopens the database on the next getReadableDatabase or getWritableDatabase
        // call after this close.
        db.close();
        return true;
    }
    /**
     * @return retorna o valor soma total das aposta
     */
    public float getTotal()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT SUM(valor) FROM apostas";
        Cursor c=db.rawQuery(query, null);
        // SUM always returns one row. Over no matching rows its value is NULL, which the cursor
        // reads as 0. It is read as a double so cents are kept.
        float total = 0;
        if (c.moveToFirst())
            total = (float)c.getDouble(0);
        c.close();
        return total;
    }

    /**
     *@return soma dos valores das apostas que aguardam resultado
     */
    public float buscaAbertas()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // LIKE without % or _ acts as an equality test that ignores ASCII case. The stored
        // situacao must match "AGUAR. RESULTADO" apart from letter case, and the dot is literal.
        String query = "SELECT SUM(valor) FROM apostas WHERE situacao LIKE '"+ "AGUAR. RESULTADO" +"'";
        Cursor c=db.rawQuery(query, null);
        float abertas = 0;
        if (c.moveToFirst())
            abertas = (float)c.getDouble(0);
        c.close();
        return abertas;
    }

    public double buscaGanhos()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Only bets whose situacao equals "PREMIADO" (ignoring ASCII case) count. "NÃO PREMIADO"
        // does not match, because there are no wildcards.
        String query = "SELECT SUM(premio) FROM apostas WHERE situacao LIKE '"+ "PREMIADO" +"'";
        Cursor c=db.rawQuery(query, null);
        double ganhos;
        if (c.moveToFirst())
            ganhos = c.getDouble(0);
        else
            ganhos = c.getDouble(0);
        c.close();
        return ganhos;
    }


    /**
     * @param id id\cod da aposta
     * @return link para atualizar as partidas
     */
    public String getLink(String id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query="select * from apostas where id=?";
        Cursor c=db.rawQuery(query, new String[]{String.valueOf(id)});
        // Returns "" when no bet has this id. If the column itself is null, null is returned.
        String link = "";
        if (c.moveToFirst())
            link = c.getString(c.getColumnIndex("link_partidas"));
        c.close();
        return link;
    }

    public String getCodigoCompleto(String id)
    {
        // Stays "" when the bet does not exist or the query throws SQLException.
        String codigo="";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String query = "select codigo from apostas where id=?";
            Cursor c = db.rawQuery(query, new String[]{String.valueOf(id)});
            if (c.moveToFirst())
                codigo = c.getString(c.getColumnIndex("codigo"));
            c.close();
        }catch (SQLException e){}
        return codigo;
    }


    public int quantidadeRegistros()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries returns a long, which is narrowed to int here.
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "apostas");
        return numRows;
    }

    /**
     *
     * @return lista de apostas de forma organizada com os status ASC
     */
    public ArrayList<Aposta> listarApostas()
    {
        // Each listing call replaces the field with a new list, so a list returned earlier is not
        // changed by later calls.
        aposta = new ArrayList<Aposta>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query="select * from apostas situacao order by situacao"+" "+"ASC";
        Cursor c=db.rawQuery(query, null);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                String id=c.getString(c.getColumnIndex("id"));
                String data=c.getString(c.getColumnIndex("data"));
                String hora=c.getString(c.getColumnIndex("hora"));
                String situacao=c.getString(c.getColumnIndex("situacao"));
                String valor=c.getString(c.getColumnIndex("valor"));
                String premio=c.getString(c.getColumnIndex("premio"));
                String cliente=c.getString(c.getColumnIndex("cliente"));
                String link_aposta=c.getString(c.getColumnIndex("link_aposta"));
                String link_partidas=c.getString(c.getColumnIndex("link_partidas"));
                String codigo=c.getString(c.getColumnIndex("codigo"));
                String site=c.getString(c.getColumnIndex("site"));
                String link_dados;
                // Older apostas tables may lack link_dados until onUpgrade adds it. getColumnIndex
                // returns -1 in that case, so an empty string is used instead of reading a missing
                // column.
                if(c.getColumnIndex("link_dados")==-1){
                    Log.d(tag,"campo nao existe");
                    link_dados="";
                }else{
                    link_dados=c.getString(c.getColumnIndex("link_dados"));
                }
                // Date and time are joined with one space, for example "d" and "h" give "d h". The
                // ninth constructor argument is always "".
                aposta.add(new Aposta(id,data+" "+hora,valor,premio,situacao,cliente,link_aposta,link_partidas,"",codigo,site,link_dados));
                c.moveToNext();
            }
        }
        c.close();
        return aposta;
    }


    /**
     * Método que atualiza a situação e o premio da aposta
     * @param id id da aposta
     * @param status situação da aposta
     * @param premio premio
     * @return verdadeiro se conseguir atualizar
     */
    public boolean updateAposta(String id,String status, String premio)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("situacao", status);
        contentValues.put("premio", premio);
        return db.update("apostas", contentValues, "id=?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Método que atualiza o tempo e o resultado final da partida
     * @param id id da partida
     * @param tempo tempo da partida
     * @param resultadoFinal resultado final da partida
     * @return verdadeiro se conseguiu atualizar
     */
    public boolean updatePartidas(String id,String tempo,String resultadoFinal)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues contentValues = new ContentValues();

        //se o resultado final e o tempo ainda nao foram cadastrados
        if(tempo.equals(""))
            if(resultadoFinal.equals(""))
                return false;

        contentValues.put("tempo", tempo);
        contentValues.put("resultado_final", resultadoFinal);
        return db.update("partidas", contentValues, "id=?", new String[]{String.valueOf(id)}) > 0;
    }

    public boolean updatePartidaCompleta(String id,String id_aposta,String time1, String time2, String data, String
            hora, String palpite, String cota, String resultado_final, String resultado_1, String resultado_2, String
                                                 situacao,String time1_logo,String time2_logo,String tempo,String link_aovivo,String
                                                 esporte,String campeonato,String escanteios,String cartao_amarelo,String cartao_vermelho)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        if(id.equals("")) return false;
        // The id is written too, so the row keeps the id used in the WHERE clause. An empty id is
        // refused before any write.
        contentValues.put("id", id);
        contentValues.put("aposta_id", id_aposta);
        contentValues.put("time1", time1);
        contentValues.put("time2", time2);
        contentValues.put("data", data);
        contentValues.put("hora", hora);
        contentValues.put("palpite", palpite);
        contentValues.put("cota", cota);
        contentValues.put("resultado_final", resultado_final);
        contentValues.put("resultado_1", resultado_1);
        contentValues.put("resultado_2", resultado_2);
        contentValues.put("situacao", situacao);
        contentValues.put("time1_logo", time1_logo);
        contentValues.put("time2_logo", time2_logo);
        contentValues.put("tempo", tempo);
        contentValues.put("link_aovivo",link_aovivo);
        contentValues.put("esporte",esporte);
        contentValues.put("campeonato",campeonato);
        contentValues.put("escanteios",escanteios);
        contentValues.put("cartao_amarelo",cartao_amarelo);
        contentValues.put("cartao_vermelho",cartao_vermelho);

        try {
            // Exceptions are logged and turned into false, the same result as when no row with
            // this id exists.
            return db.update("partidas", contentValues, "id=?", new String[]{id}) > 0;
        }catch (Exception e){
            Log.d(tag,"SQLITE - Erro ao dar update na tabela");
        }
        return false;
    }

    /**
     * Método que lista todas as partidas baseado em um id de aposta
     * @param id_aposta id da aposta que cadastrará em uma tabela específica
     * @return objeto partida
     */
    public ArrayList<Partida> listarPartidas(String id_aposta)
    {
        // Same as listarApostas: each call builds a new list instead of clearing the old one.
        partidas = new ArrayList<Partida>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows come back ordered by situacao text. Matches of other bets are never included.
        String query= "select * from partidas where aposta_id=?"+" order by situacao ASC";
        Cursor c=db.rawQuery(query, new String[]{String.valueOf(id_aposta)});
        if (c.moveToFirst())
        {
            // These three are declared outside the loop. If reading them throws for a row
            // (getColumnIndex gives -1 when a column is missing), that row keeps the values from
            // the previous row, or "" for the first row.
            String escanteios="";
            String amarelo="";
            String vermelho="";
            while (c.isAfterLast() == false)
            {
                String id=c.getString(c.getColumnIndex("id"));
                String time1=c.getString(c.getColumnIndex("time1"));
                String time2=c.getString(c.getColumnIndex("time2"));
                String data=c.getString(c.getColumnIndex("data"));
                String hora=c.getString(c.getColumnIndex("hora"));
                String palpite=c.getString(c.getColumnIndex("palpite"));
                String cota=c.getString(c.getColumnIndex("cota"));
                String resultado_1=c.getString(c.getColumnIndex("resultado_1"));
                String resultado_2=c.getString(c.getColumnIndex("resultado_2"));
                String resultado_final=c.getString(c.getColumnIndex("resultado_final"));
                String situacao=c.getString(c.getColumnIndex("situacao"));
                String time1_logo=c.getString(c.getColumnIndex("time1_logo"));
                String time2_logo=c.getString(c.getColumnIndex("time2_logo"));
                String tempo=c.getString(c.getColumnIndex("tempo"));
                String link_aovivo=c.getString(c.getColumnIndex("link_aovivo"));
                String esporte=c.getString(c.getColumnIndex("esporte"));
                String campeonato=c.getString(c.getColumnIndex("campeonato"));
                try{
                    escanteios=c.getString(c.getColumnIndex("escanteios"));
                    amarelo=c.getString(c.getColumnIndex("cartao_amarelo"));
                    vermelho=c.getString(c.getColumnIndex("cartao_vermelho"));
                }catch (Exception e){
                    Log.e("sistema","");
                }
                partidas.add(new Partida(id,time1,time2,data,hora,palpite,resultado_final,resultado_1,resultado_2,situacao,cota,time1_logo
                        ,time2_logo,tempo,link_aovivo,esporte,campeonato,escanteios,amarelo,vermelho));
                c.moveToNext();

            }
        }
        c.close();
        for(int i=0;i<partidas.size();i++)
        {
            System.out.println(partidas.get(i));
        }
        return partidas;
    }


    //método que apaga as tabelas
    public void apagaTabelas(SQLiteDatabase db)
    {
        Log.d(tag,"SQLITE - Apagando tabelas...");
        // Both tables go together, so the bet table and the match table never get out of step.
        db.execSQL("DROP TABLE IF EXISTS apostas");
        db.execSQL("DROP TABLE IF EXISTS partidas");
    }

    //método chama para criar as tabelas
    public void criarTabelas(SQLiteDatabase db)
    {
        Log.d(tag,"SQLITE - Criando tabelas...");

        // Neither table has a primary key or unique constraint, so the same id can be inserted
        // more than once. verificaApostaCadastrada and verificaPartidaCadastrada are the only
        // duplicate checks shown. Column names here must match the ContentValues keys used by the
        // insert and update methods.
        sql1 = "create table apostas (id text,data text,hora text,situacao text,valor decimal(15,2),premio decimal(15,2),cliente text,link_aposta text,link_partidas text,codigo text,site text,link_dados text)";
        db.execSQL(sql1);

        sql2 = "create table partidas (id text,aposta_id text, time1 text,time2 text,data text,hora text,palpite text,cota text,resultado_final text,resultado_1 text,resultado_2 text,situacao text,time1_logo text,time2_logo text,tempo text,link_aovivo text,esporte text,campeonato text,escanteios text,cartao_amarelo text, cartao_vermelho text)";
        db.execSQL(sql2);

    }


    /**
     *
     * @param id aposta
     * @return true se estiver cadastrada e false se não estiver
     */
    public boolean verificaApostaCadastrada(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from apostas where id=?", new String[]{String.valueOf(id)});
        // A count above zero means at least one row exists. Duplicate rows still give true.
        int cont = c.getCount();
        if (cont <= 0) {
            c.close();
            return false;
        } else {
            c.close();
            return true;
        }

    }

    /**
     *
     * @param id partida
     * @return  true se estiver cadastrada e false se não estiver
     */
    public boolean verificaPartidaCadastrada(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from partidas where id=?", new String[]{String.valueOf(id)});
        int cont = c.getCount();
        if (cont <= 0) {
            c.close();
            return false;
        } else {
            c.close();
            return true;
        }
    }

    /**
     * @param aposta_id id da aposta
     * @return retorna a quantidade de partidas dentro da aposta
     */
    public int verificaQtdJogos(String aposta_id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // COUNT(aposta_id) skips rows whose aposta_id is NULL. The query always yields one row, so
        // this returns 0 when the bet has no matches.
        String query = "SELECT COUNT(aposta_id) FROM partidas WHERE aposta_id=?";
        Cursor c=db.rawQuery(query, new String[]{String.valueOf(aposta_id)});
        int qtd = 0;
        if (c.moveToFirst())
            qtd = c.getInt(0);
        c.close();
        return qtd;

    }

    public ArrayList listarAposta(String id)
    {
        // The result is a flat list with five entries per matching row: cliente, valor, premio,
        // site, situacao. It is empty when the id is not found. A duplicated id gives 10, 15 and
        // so on entries.
        ArrayList arrayList=new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        String query="select * from apostas WHERE id=?";
        Cursor c=db.rawQuery(query, new String[]{String.valueOf(id)});
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                String nome=c.getString(c.getColumnIndex("cliente"));
                String valor=c.getString(c.getColumnIndex("valor"));
                String premio=c.getString(c.getColumnIndex("premio"));
                String site=c.getString(c.getColumnIndex("site"));
                String situacao=c.getString(c.getColumnIndex("situacao"));
                arrayList.add(nome);
                arrayList.add(valor);
                arrayList.add(premio);
                arrayList.add(site);
                arrayList.add(situacao);
                c.moveToNext();
            }
        }
        c.close();
        return arrayList;

    }

    /*---------------------------------------MÉTODOS POBRES---------------------------
     * FIM
     * ------------------------------------------------------------------------------------*/













}
