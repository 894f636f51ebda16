/*
 * Keeps, per logged-in user, a JSON list of ReadEndBean records saying whether a book was read to
 * its end, stored through ChannelHelper.ReaderSettings. recordReadEnd, removeBook and
 * removeExpired each load the list, change it and write the whole list back. updateReadEnd works
 * on a single record in memory and clears its read-to-end flag when a Mark shows there is more to
 * read. Access goes through a lazily created singleton.
 */
package com.qq.reader.widget;

import android.content.Context;

import com.qq.reader.common.json.JsonUtil;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.module.readpage.ReadEndBean;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReadEndManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ReadEndManager instance = null;

    private ReadEndManager(){

    }

    public static ReadEndManager getInstance(){
        if(instance == null){
            synchronized (ReadEndManager.class){
                if(instance == null)
                    instance = new ReadEndManager();
            }
        }
        return instance;
    }


    /**
     * Stamps the current time, which removeExpired later ages against. Type 2 marks also store the
     * last chapter and finished flag that updateReadEnd compares, and type 3 marks store whether
     * the path ends in .trial.
     */
    private ReadEndBean createBean(Mark mMark,boolean readEnd){
        ReadEndBean readEndBean = new ReadEndBean();
        readEndBean.setBookId("" + mMark.getBookId());
        readEndBean.setReadEnd(readEnd);
        readEndBean.setType(mMark.getType());
        readEndBean.setFinallyReadTime(System.currentTimeMillis());
        if(mMark.getType()==2){
            readEndBean.setFinallyReadChapterId(mMark.getLastReadChapter());
            readEndBean.setFinish(mMark.isFinished());
        }else if(mMark.getType()==3){
            if(mMark.getFilePath().endsWith(".trial"))
                readEndBean.setTrial(true);
            else
                readEndBean.setTrial(false);
        }
        return readEndBean;
    }

    public void recordReadEnd(Mark mMark,boolean readEnd,Context mContext) {
        if (mMark == null){
            return;
        } else if (ChannelHelper.ReaderSettings.getReadEndIgnoredBookIds(mContext)
                .indexOf("" + mMark.getBookId()) != -1) {
            return;
        }
        ReadEndBean readEndBean = createBean(mMark, readEnd);

        String bookId = readEndBean.getBookId();

        List<ReadEndBean> readEndBeenList = JsonUtil.jsonToList(ChannelHelper.ReaderSettings.getReadEndList(mContext,LoginManager.getInstance().getUserId()), ReadEndBean.class);
        int i=0;
        // 只检查前99条记录中的同一本书
        for (Iterator<ReadEndBean> iterator = readEndBeenList.iterator(); iterator.hasNext()&&i<99; i++) {
            ReadEndBean bean = iterator.next();
            if (bookId.equals(bean.getBookId())) {
                iterator.remove();
            }
        }
        readEndBeenList.add(0, readEndBean);
        String json = JsonUtil.listToJson(readEndBeenList);
        Log.e("。。。。。。", json);
        ChannelHelper.ReaderSettings.setReadEndList(mContext, LoginManager.getInstance().getUserId(), json);
    }

    public void removeBook(String bookId,Context context){
        List<ReadEndBean> readEndBeenList = JsonUtil.jsonToList(ChannelHelper.ReaderSettings.getReadEndList(context, LoginManager.getInstance().getUserId()), ReadEndBean.class);
        Iterator<ReadEndBean> iterator = readEndBeenList.iterator();
        while (iterator.hasNext()) {
            ReadEndBean bean = iterator.next();
            // Unlike recordReadEnd, this scans the whole list, so every record with the id goes.
            if (bookId.equals(bean.getBookId()))
                iterator.remove();
        }
        String json = JsonUtil.listToJson(readEndBeenList);
        Log.e("。。。。。。", json);
        ChannelHelper.ReaderSettings.setReadEndList(context, LoginManager.getInstance().getUserId(), json);
    }

    public void removeExpired(Context context){
        List<ReadEndBean> readEndBeenList = JsonUtil.jsonToList(ChannelHelper.ReaderSettings.getReadEndList(context, LoginManager.getInstance().getUserId()), ReadEndBean.class);
        List<ReadEndBean> expired = new ArrayList<ReadEndBean>();
        Long currentTime = System.currentTimeMillis();
        for(int i = readEndBeenList.size()-1;i>=0;i--){
            ReadEndBean readEndBean = readEndBeenList.get(i);
            // Integer division counts whole days: a record aged 89 days and 23 hours gives 89 and
            // stays, while one aged exactly 90 days is dropped.
            if((currentTime - readEndBean.getFinallyReadTime())/(24*60*60*1000)>=90){
                expired.add(readEndBean);
            }
        }
        readEndBeenList.removeAll(expired);
        String json = JsonUtil.listToJson(readEndBeenList);
        Log.e("。。。。。。", json);
        ChannelHelper.ReaderSettings.setReadEndList(context, LoginManager.getInstance().getUserId(), json);

    }

    public ReadEndBean updateReadEnd(Mark mMark,ReadEndBean readEndBean){
        // The Mark and the record must share a type for any check to run; otherwise the record
        // comes back unchanged.
        if(mMark.getType()==2&&readEndBean.getType()==2){
            if(!readEndBean.isFinish()&&(readEndBean.isReadEnd()==true)){//书未完结且上次已读到末尾
                // Example: the record of an unfinished book says read to the end at chapter 30;
                // reading chapter 31 now clears the flag.
                if(mMark.getLastReadChapter()>readEndBean.getFinallyReadChapterId())//本次阅读章节大于上次记录的章节
                {
                    readEndBean.setReadEnd(false);
                }
            }
        }else if(mMark.getType()==3&&readEndBean.getType()==3){
            if(readEndBean.isReadEnd()&&readEndBean.isTrial()&&!mMark.getFilePath().endsWith("trial")){
                readEndBean.setReadEnd(false);
            }


            String filePath = mMark.getFilePath();
            // String.replace swaps every occurrence of trial; if a file exists under the qteb
            // name, or else the teb name, the flag is cleared whatever the trial check above
            // decided.
            String tempFilePath = filePath.replace("trial", "qteb");
            File bookFile = new File(tempFilePath);
            if (bookFile.exists()){
                readEndBean.setReadEnd(false);
            } else {
                tempFilePath = filePath.replace("trial","teb");
                bookFile = new File(tempFilePath);
                if (bookFile.exists()){
                    readEndBean.setReadEnd(false);
                }
            }

        }
        return readEndBean;
    }





}
