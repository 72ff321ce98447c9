/*
 * Uploads photos with a description: each local path in urls becomes a stream part named photo0,
 * photo1 and so on, compressed first when large; the reply is one Result.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.prilavia.meet.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.List;

public class PhotoUploadRequest extends Request {

	public PhotoUploadRequest(Activity activity,String description,List<String> urls) {
		super(activity);
		 this.params.put("description", description);
		 for(int i=0;i<urls.size();i++){
			 try {
			File file=new File(urls.get(i));
			String localImgPath="";
			   // larger files are compressed before upload
			   if(file.length()>200){
				  localImgPath=Utils.compressImage(activity, file.getAbsolutePath(), 1024,60);

			   }else{
			      localImgPath=file.getAbsolutePath();
			   }
			   this.params.put("photo"+i,new FileInputStream(localImgPath),"file_"+i+".jpg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		 }
	}

	@Override
	public String getUrl() {
		return getCommonUrl()+"/photo/upload";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<Result>>() {}.getType();
	}
	

}
