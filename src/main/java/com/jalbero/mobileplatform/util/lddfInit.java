/*
 * Initializes the lddf library with a key object built from the current company number and a
 * '#'-separated list of 'id:value' entries, then sets the key and deletes the object. The calls
 * run in order: Init, NewKeyObj, AddEKey for each entry, SetKey, DeleteKeyObj. The method returns
 * Init's code if it is non-zero, DeleteKeyObj's result if an object was created, and 0 otherwise.
 */
package com.jalbero.mobileplatform.util;

import com.jalbero.lddf;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;

public class lddfInit {
	public static int lddf_Init( String name,String keyList){
		int lddfRet=0;
		int h=0,l=0;
		try{
            // The last 9 digits go to l and any leading digits go to h; for example,
            // "1234567890123" gives h=1234 and l=567890123. Numbers of nine digits or fewer leave
            // both at 0.
            if(PlatformApp.strCurCompanyNumber.length() > 9){
                h = Integer.parseInt(PlatformApp.strCurCompanyNumber.substring(0, PlatformApp.strCurCompanyNumber.length() - 9)) ;
                l = Integer.parseInt(PlatformApp.strCurCompanyNumber.substring(PlatformApp.strCurCompanyNumber.length() - 9));
            }else{
                h=0;
                l=0;
            }
		}catch(Exception e){
            if (platformConfig.initialize != null)
                platformConfig.initialize.getLogger("MainActivity").info("lddf_Init e:" + e.toString());
		}
		lddfRet = lddf.Init();
		if (lddfRet == 0) {
			long obj = lddf.NewKeyObj(h, l, 0,name);
			if (obj!=0) {
				if(!"".equals(keyList)) {
					String[] keys = keyList.split("#");
					for (String item : keys) {
						String[] itemList = item.split(":");
						// Entries without a ':' are skipped and only the first two colon parts are
						// used; a non-numeric id throws NumberFormatException out of this method.
						if (itemList ==null || itemList.length <= 1){
							continue;
						}

						lddf.AddEKey(obj, Integer.parseInt(itemList[0]), itemList[1]);
					}
				}
				lddf.SetKey(0, obj);
				lddfRet = lddf.DeleteKeyObj(obj);
			}
		}

		return lddfRet;
	}
}
