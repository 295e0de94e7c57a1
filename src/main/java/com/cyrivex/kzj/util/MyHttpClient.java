/*
 * Runs a single HTTP GET or POST on a new thread and gives the response to the Handler passed to
 * the constructor, as a String in Message.obj. doGet and doPost call the private connection
 * helpers, read the body line by line into resultData, and send the message from their finally
 * block, holding either the text or "连接超时". resultData, urlConn and isPost are instance fields
 * shared by both paths, so an instance should carry one request at a time.
 */
package com.cyrivex.kzj.util;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MyHttpClient {
    
    /**
     * handleMessage runs on the thread whose Looper this Handler was created with, not on the
     * request thread.
     */
    private Handler handler;
    
    /**
     * Cleared when each request starts; lines are added here, each followed by "\n". On failure the
     * whole value is replaced by "连接超时".
     */
    String resultData = "";
    /**
     * Set by whichever helper ran last; doGet and doPost then read the response from it and
     * disconnect it.
     */
    HttpURLConnection urlConn =  null;
    
    /**
     * The GET path sets this to false and the POST path to true; doPost disconnects only while it
     * is true.
     */
    boolean isPost = true;
    
    /**
     * 
     * 建构子
     * 
     * @param handler： 调用doPost方法来连接网站，并取得数据，封装在传过来的handler变量中
     */
    public MyHttpClient(Handler handler){
        this.handler = handler;
    }
    
    /**
     * 连接网站，用get方式取得数据
     * 
     * @param url 要连接的网址 
     */
    private void HttpURLConnection_Get(String url) throws Exception{
        try {
            isPost = false;
            resultData = "";
            URL getUrl = new URL(url); 
            urlConn = (HttpURLConnection) getUrl.openConnection();
            urlConn.setDoOutput(false);
            urlConn.setDoInput(true);
            urlConn.disconnect();
        } catch (Exception e) {

            // The failure goes on to doGet, whose finally block sends the one message.
            resultData = "连接超时";
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * 
     * 连接网站，用post方式取得数据
     * 
     * @param url 要连接的网址
     * @param params 要传递的参数列表
     */
    private void HttpURLConnection_Post(String url, Map<String, String> params) throws Exception{
        try {
            isPost = true;
            resultData = "";
            URL postUrl = new URL(url);
            urlConn = (HttpURLConnection) postUrl.openConnection();
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setRequestMethod("POST");
            urlConn.setUseCaches(false);
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Request properties have to be set before this call, because a connected
            // HttpURLConnection rejects changes to them.
            urlConn.connect();
            
            DataOutputStream writer = new DataOutputStream(urlConn.getOutputStream());
            String content = "";
            //读取传过来的参数
            if(params != null){
                // flag counts the pairs already written, so "&" goes before every pair except the
                // first. For example, {a=1, b=x y} gives "a=1&b=x+y", with URLEncoder turning the
                // space into '+'. Pair order follows the map's iteration order, and a null value
                // is sent as "k=".
                int flag = 0;
                Set<Map.Entry<String,String>> set = params.entrySet();
                Iterator<Map.Entry<String,String>> it = set.iterator();
                while(it.hasNext()){
                    Map.Entry<String,String> entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    
                    content = content + ((flag==0)?"":"&") + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(((value==null)?"":value), "UTF-8");
                    flag ++;
                }
            }
            
            System.out.println("http post param: " + content);
            // writeBytes keeps only the low byte of each char, which is enough because URLEncoder
            // output is plain ASCII.
            writer.writeBytes(content);
            writer.flush();
            writer.close();
            
        } catch (Exception e) { 
            // The failure goes on to doPost, whose finally block sends the one message.
            resultData = "连接超时";
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * 使用post方式调用，连接并且取得数据
     */

    public void doPost(final String url, final Map<String, String> params){
        // The caller returns at once; the result arrives only through the handler.
        new Thread(){
            public void run(){
                
                try{    
                    System.out.println("http request: " + url);
                    
                    //连接网站，并且取得数据
                    HttpURLConnection_Post(url, params);
                    
                    InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
                    BufferedReader buffer = new BufferedReader(in);
                    String inputLine = null;
                    while ((inputLine = buffer.readLine()) != null)
                    {
                        // Each line gets "\n" appended, so the body always ends with a newline and
                        // any original line endings become "\n".
                        resultData += inputLine + "\n";
                    }
                     
                    in.close();
                }catch (Exception e) {
                    // Any failure, including a 4xx or 5xx status that makes getInputStream throw,
                    // replaces partly read text with "连接超时", so the handler cannot tell a timeout
                    // from other errors.
                    resultData = "连接超时";
                    e.printStackTrace();
                }finally{
                    try {
                        if(isPost && urlConn != null)
                            urlConn.disconnect();
                        // Because this runs in finally, the handler gets a message on success and
                        // on failure alike; Message.obtain takes it from the shared pool.
                        Message message = Message.obtain();
                        message.obj = resultData;
                        handler.sendMessage(message);
                    } catch (Exception e) {   
                        e.printStackTrace();
                    } 
                }
            }
        }.start();
    }

    /**
     * 
     * 使用get方式调用，连接并且取得数据
     * 
     * @param url
     */
    public void doGet(final String url){
        new Thread(){
            public void run(){
                
                try{

                    System.out.println("http request: " + url);
                    
                    //连接网站，并且取得数据
                    HttpURLConnection_Get(url);
                    
                    InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
                    BufferedReader buffer = new BufferedReader(in);
                    String inputLine = null;
                    while ((inputLine = buffer.readLine()) != null)
                    {
                        resultData += inputLine + "\n";
                    }
                    //输出
                    System.out.println(resultData);
                    in.close();
                }catch (Exception e) {
                    resultData = "连接超时";
                    e.printStackTrace();
                }finally{
                    try {
                        // Unlike doPost, this disconnects whenever a connection exists, without
                        // checking isPost.
                        if(urlConn != null)
                            urlConn.disconnect();
                        Message message = Message.obtain();
                        message.obj = resultData;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

}
