/*
 * Carries calls on a spreadsheet workbook between processes over Android Binder. Stub.asInterface
 * returns the service object itself when it lives in this process, and otherwise wraps the binder
 * in Proxy. A Proxy method writes the descriptor and its arguments into a Parcel, sends them under
 * its TRANSACTION code, then reads an exception header and the result. On the service side,
 * Stub.onTransact checks the descriptor, reads the arguments in the same order, calls the
 * implementation and writes the header and result back. Sheets, ranges, windows, the application
 * and options return as binders, while CellRange and PictureFormat travel by value.
 */
package cn.norvavio.moffice.service.spreadsheet;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.norvavio.moffice.service.doc.PictureFormat;
import cn.norvavio.moffice.service.doc.Application;
import cn.norvavio.moffice.service.doc.Options;

/**
 * The contract both processes share. Every declared method throws RemoteException, because through
 * a Proxy the call is a Binder transaction that can fail in transport or carry back an exception
 * raised by the service.
 */
public interface Workbook extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements Workbook
    {
        private static class Proxy implements Workbook
        {
            /**
             * The only state a Proxy holds. It is set once in the constructor and every call goes
             * through it. asInterface returns early on a null binder, so it never builds a Proxy
             * around null.
             */
            private IBinder remote;

            /**
             * Has no access modifier, so code outside the package reaches it only through
             * Stub.asInterface, which first tries the local-object shortcut.
             */
            Proxy(IBinder binder)
            {
                remote = binder;
            }

            /**
             * Returns the wrapped binder rather than this object. A Proxy passed on to another
             * Binder call is therefore written as the original remote binder.
             */
            public IBinder asBinder()
            {
                return remote;
            }

            /**
             * The simplest round trip, with no arguments and no result. The service runs activate
             * under code 1, and the reply holds only the exception header.
             */
            public void activate()
                throws RemoteException
            {
                // Parcels come from a shared pool, so each must go back through recycle. The first
                // parcel carries the request and the second receives the reply.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    // Must be the first value written, because the Stub's enforceInterface reads
                    // it before any argument. A token for a different interface makes the service
                    // side reject the call instead of misreading the data.
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    // Flag 0 makes this a two-way call. The thread blocks until the service has
                    // filled the reply parcel.
                    remote.transact(TRANSACTION_activate, parcel, parcel1, 0);
                    // The reply begins with the header that writeNoException or an exception write
                    // puts there. This call consumes it and rethrows a reported exception, so it
                    // has to run before any result is read.
                    parcel1.readException();
                    return;
                }
                finally
                {
                    // The finally block runs whether the method returns or throws, so both pooled
                    // parcels go back even when transact or readException fails. The reply is
                    // recycled first, then the request.
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Writes name and then begin, and the TRANSACTION_findSheetIndex case reads a string
             * and then an int. Swapping either side's order would read the bytes of one field as
             * the other. The int that comes back is whatever the service's findSheetIndex returns.
             */
            public int findSheetIndex(String name, int begin) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    parcel.writeString(name);
                    parcel.writeInt(begin);
                    remote.transact(TRANSACTION_findSheetIndex, parcel, parcel1, 0);
                    parcel1.readException();
                    // The return expression is evaluated before the finally block runs, so the int
                    // is read out before the reply parcel is recycled.
                    return parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Same shape as activate, under code 6. Any exception the service reports while saving
             * reaches the caller through readException.
             */
            public void save()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_save, parcel, parcel1, 0);
                    parcel1.readException();
                    return;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Sends code 7. The proxy keeps its binder afterwards and nothing here stops later
             * calls on it, so any refusal after close has to come from the service.
             */
            public void close()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_close, parcel, parcel1, 0);
                    parcel1.readException();
                    return;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * A no-argument call under code 8 with an empty reply beyond the exception header.
             */
            public void recalculate()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_recalculate, parcel, parcel1, 0);
                    parcel1.readException();
                    return;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Returns the int the service writes after the header under code 13. This reads the
             * index only, whereas getActiveSheet returns the sheet object.
             */
            public int getActiveSheetIndex()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getActiveSheetIndex, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Sends code 14. Nothing in this file ties lock to unlock, since each is a separate
             * transaction. A caller that locks and then fails before calling unlock leaves that
             * call unsent unless it wraps the work in its own finally.
             */
            public void lock()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_lock, parcel, parcel1, 0);
                    parcel1.readException();
                    return;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * The counterpart transaction to lock, under code 15, with no arguments and no result.
             */
            public void unlock()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_unlock, parcel, parcel1, 0);
                    parcel1.readException();
                    return;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Mixes ints with two nullable Parcelables. With srcSheetIndex 0, a null srcRng,
             * destSheetIndex 2 and a non-null dest, the request after the token reads 0, 0, 2, 1,
             * then the fields of dest. The Stub case decodes them in exactly that order.
             */
            public void copyRange(int srcSheetIndex, CellRange srcRng, int destSheetIndex, CellRange dest)  throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    parcel.writeInt(srcSheetIndex);
                    // Writes a presence flag before the object: 1 followed by its fields, or a
                    // lone 0 for null. The service tests readInt() != 0 before calling
                    // CellRange.CREATOR, so a null range reaches copyRange as null.
                    if(null != srcRng)
                    {
                    		parcel.writeInt(1);
                    		// Flag 0 writes the range as an ordinary argument, not as a return
                    		// value.
                    		srcRng.writeToParcel(parcel, 0);
                    }else
                    {
                    		parcel.writeInt(0);
                    }
                    // The destination index sits between the two range blocks, so the reader has
                    // to finish the source block before it reads this int.
                    parcel.writeInt(destSheetIndex);
                    if(null != dest)
                    {
                		parcel.writeInt(1);
                		dest.writeToParcel(parcel, 0);
                    }else
                    {
                    		parcel.writeInt(0);
                    }
                    
                    remote.transact(TRANSACTION_copyRange, parcel, parcel1, 0);
                    parcel1.readException();
                    return;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Sends int, string and int in that order under code 17. The reply carries a binder,
             * not sheet data, and Worksheet.Stub.asInterface turns it into a Worksheet whose calls
             * go to that binder.
             */
            public Worksheet addSheet(int sheetIndex, String name, int count)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    parcel.writeInt(sheetIndex);
                    parcel.writeString(name);
                    parcel.writeInt(count);
                    remote.transact(TRANSACTION_addSheet, parcel, parcel1, 0);
                    parcel1.readException();
                    // The new sheet is itself a remote object. Calls on the returned Worksheet are
                    // separate transactions on its own binder, not on this workbook's.
                    return Worksheet.Stub.asInterface(parcel1.readStrongBinder());
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Writes the int before the string, the reverse of findSheetIndex. The Stub case reads
             * an int and then a string to match.
             */
            public Worksheet getSheetNamed(int sheetIndex, String name) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    parcel.writeInt(sheetIndex);
                    parcel.writeString(name);
                    remote.transact(TRANSACTION_getSheetNamed, parcel, parcel1, 0);
                    parcel1.readException();
                    return Worksheet.Stub.asInterface(parcel1.readStrongBinder());
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Comes back as a binder that Window2.Stub.asInterface wraps, so window operations are
             * their own transactions.
             */
            public Window2 getWindow()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getWindow, parcel, parcel1, 0);
                    parcel1.readException();
                    return Window2.Stub.asInterface(parcel1.readStrongBinder());
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Parcel has no boolean slot here, so true travels as 1 and false as 0. The service
             * decodes it with readInt() != 0.
             */
            public void setDisplayAlerts(boolean isDisplay)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    parcel.writeInt(isDisplay ? 1 : 0);
                    remote.transact(TRANSACTION_setDisplayAlerts, parcel, parcel1, 0);
                    parcel1.readException();
                    return;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Returns the string the service writes after the exception header, under code 2.
             */
            public String getName()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getName, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readString();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Same round trip as getName but under code 9, so the two strings never mix even
             * though both replies have the same layout.
             */
            public String getPath()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getPath, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readString();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Application is an interface from the doc package. The reply holds its binder, which
             * Application.Stub.asInterface wraps.
             */
            public Application getApplication()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getApplication, parcel, parcel1, 0);
                    parcel1.readException();
                    return Application.Stub.asInterface(parcel1.readStrongBinder());
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Two ints written positionally. The Stub case reads them back in the same order, and
             * only that position, not the parameter names, decides which value lands where.
             */
            public Range getRange(int dx, int dy)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    parcel.writeInt(dx);
                    parcel.writeInt(dy);
                    remote.transact(TRANSACTION_getRange, parcel, parcel1, 0);
                    parcel1.readException();
                    return Range.Stub.asInterface(parcel1.readStrongBinder());
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Asks the service for the current sheet under code 12 and receives it as a binder.
             */
            public Worksheet getActiveSheet()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getActiveSheet, parcel, parcel1, 0);
                    parcel1.readException();
                    return Worksheet.Stub.asInterface(parcel1.readStrongBinder());
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * The index goes out as one int under code 4. Any range check on it happens in the
             * service's getSheetAt, not here.
             */
            public Worksheet getSheetAt(int sheetIndex)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    parcel.writeInt(sheetIndex);
                    remote.transact(TRANSACTION_getSheetAt, parcel, parcel1, 0);
                    parcel1.readException();
                    return Worksheet.Stub.asInterface(parcel1.readStrongBinder());
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Plain int query under code 3.
             */
            public int getSheetCount()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getSheetCount, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * The service writes 1 or 0, and any non-zero value reads as true here.
             */
            public boolean isSaved()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_isSaved, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readInt() != 0;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Plain int query under code 22, with the result read after the header.
             */
            public int getIterationCount()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getIterationCount, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Plain int query under code 23.
             */
            public int getPrintCopies()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getPrintCopies, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * The file name goes first, then the presence flag and the format's fields when the
             * format is non-null. The reply's int is turned into a boolean with != 0.
             */
            public boolean insertPicture(String fileName, PictureFormat format)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    parcel.writeString(fileName);
                    if(null != format)
                    {
                    		parcel.writeInt(1);
                    		format.writeToParcel(parcel, 0);
                    }else
                    {
                    		parcel.writeInt(0);
                    }
                    remote.transact(TRANSACTION_insertPicture, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readInt()!=0;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Extends insertPicture's layout with an int and a float after the format block. With
             * a null format, cellIndex 3 and offsetY 1.5, the request after the token is the name
             * string, 0, 3, 1.5. The service reads the flag before the trailing numbers.
             */
            public boolean insertPictureAt(String fileName, PictureFormat format, int cellIndex, float offsetY)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    parcel.writeString(fileName);
                    if(null != format)
                    {
                		 parcel.writeInt(1);
                		 format.writeToParcel(parcel, 0);
                    }else
                    {
                    		parcel.writeInt(0);
                    }
                    parcel.writeInt(cellIndex);
                    parcel.writeFloat(offsetY);
                    remote.transact(TRANSACTION_insertPictureAt, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readInt()!=0;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * No-argument call under code 26.
             */
            public void hide()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_hide, parcel, parcel1, 0);
                    parcel1.readException();
                    return;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Encodes the flag as 1 or 0, like setDisplayAlerts, under code 27.
             */
            public void setReadOnly(boolean isReadOnly)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    parcel.writeInt(isReadOnly ? 1 : 0);
                    remote.transact(TRANSACTION_setReadOnly, parcel, parcel1, 0);
                    parcel1.readException();
                    return;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * No-argument call under code 28.
             */
            public void show()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_show, parcel, parcel1, 0);
                    parcel1.readException();
                    return;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Sends code 29. clearCache's code is derived from this constant.
             */
            public void refresh()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_refresh, parcel, parcel1, 0);
                    parcel1.readException();
                    return;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Sends TRANSACTION_clearCache, which is refresh plus one, so its value follows
             * refresh rather than standing on its own.
             */
            public void clearCache()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_clearCache, parcel, parcel1, 0);
                    parcel1.readException();
                    return;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * No-argument call under code 31.
             */
            public void undo()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_undo, parcel, parcel1, 0);
                    parcel1.readException();
                    return;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * The index is written as an int under code 32. Reading it back is left to
             * getActiveSheetIndex.
             */
            public void setActiveSheet(int sheetIndex)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    parcel.writeInt(sheetIndex);
                    remote.transact(TRANSACTION_setActiveSheet, parcel, parcel1, 0);
                    parcel1.readException();
                    return;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Plain int query under code 33.
             */
            public int getVersion()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getVersion, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * The scale goes out with writeFloat, and the service reads it with readFloat, so the
             * value keeps float precision.
             */
            public void setZoom(float scale)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    parcel.writeFloat(scale);
                    remote.transact(TRANSACTION_setZoom, parcel, parcel1, 0);
                    parcel1.readException();
                    return;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Reads a float from the reply with readFloat, matching the service's writeFloat under
             * code 35.
             */
            public float getZoom()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getZoom, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readFloat();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Float query under code 36, with the same reply layout as getZoom.
             */
            public float getLeftMargin()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getLeftMargin, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readFloat();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Float query under code 37.
             */
            public float getTopMargin()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getTopMargin, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readFloat();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Int query under code 38.
             */
            public int getColumnCount()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getColumnCount, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Int query under code 39.
             */
            public int getRowCount()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getRowCount, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Returns an Options binder wrapped by the doc package's Options.Stub.asInterface,
             * under code 40.
             */
            public Options getOptions()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getOptions, parcel, parcel1, 0);
                    parcel1.readException();
                    return cn.norvavio.moffice.service.doc.Options.Stub.asInterface(parcel1.readStrongBinder());
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Returns the same Options type as getOptions but under code 41, so the service can
             * answer the two differently.
             */
            public Options getSettings()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getSettings, parcel, parcel1, 0);
                    parcel1.readException();
                    return cn.norvavio.moffice.service.doc.Options.Stub.asInterface(parcel1.readStrongBinder());
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            /**
             * The last proxy call, a string query under code 42.
             */
            public String getLocale()
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("cn.norvavio.moffice.service.spreadsheet.Workbook");
                    remote.transact(TRANSACTION_getLocale, parcel, parcel1, 0);
                    parcel1.readException();
                    return parcel1.readString();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }
		}

        /**
         * These codes are the wire protocol between a Proxy in one process and the Stub in
         * another. Each Proxy method passes its own code to transact, and onTransact switches on
         * the same names. The values 1 to 42 are each used exactly once, and they are not listed in
         * numeric order. If a code changes, the other process still uses the old value, so the
         * call lands on a different method, or on super.onTransact if no case matches.
         */
        static final int TRANSACTION_activate = 1;
        /**
         * These are static final ints set from constant expressions, which makes them compile-time
         * constants and lets onTransact use them as case labels. The derived clearCache value
         * qualifies too, since refresh plus one is still a constant expression.
         */
        static final int TRANSACTION_close = 7;
        static final int TRANSACTION_findSheetIndex = 5;
        static final int TRANSACTION_getActiveSheet = 12;
        static final int TRANSACTION_getActiveSheetIndex = 13;
        static final int TRANSACTION_getApplication = 10;
        static final int TRANSACTION_getColumnCount = 38;
        static final int TRANSACTION_getIterationCount = 22;
        static final int TRANSACTION_getLeftMargin = 36;
        static final int TRANSACTION_getLocale = 42;
        static final int TRANSACTION_getName = 2;
        static final int TRANSACTION_getOptions = 40;
        static final int TRANSACTION_getPath = 9;
        static final int TRANSACTION_getPrintCopies = 23;
        static final int TRANSACTION_getRange = 11;
        static final int TRANSACTION_getRowCount = 39;
        static final int TRANSACTION_getSettings = 41;
        static final int TRANSACTION_getSheetAt = 4;
        static final int TRANSACTION_getSheetCount = 3;
        static final int TRANSACTION_getSheetNamed = 18;
        static final int TRANSACTION_getTopMargin = 37;
        static final int TRANSACTION_getVersion = 33;
        static final int TRANSACTION_getWindow = 19;
        static final int TRANSACTION_getZoom = 35;
        static final int TRANSACTION_hide = 26;
        static final int TRANSACTION_insertPicture = 24;
        static final int TRANSACTION_insertPictureAt = 25;
        static final int TRANSACTION_isSaved = 21;
        static final int TRANSACTION_lock = 14;
        static final int TRANSACTION_recalculate = 8;
        static final int TRANSACTION_save = 6;
		static final int TRANSACTION_setActiveSheet = 32;
        static final int TRANSACTION_setDisplayAlerts = 20;
        static final int TRANSACTION_setReadOnly = 27;
        static final int TRANSACTION_setZoom = 34;
        static final int TRANSACTION_show = 28;
        static final int TRANSACTION_unlock = 15;
        static final int TRANSACTION_undo = 31;

        static final int TRANSACTION_refresh = 29;
        /**
         * clearCache takes its code from refresh, so it is 30 while refresh is 29. If refresh
         * moved, clearCache would move with it. For example, with refresh at 30, clearCache would
         * become 31 and clash with undo, and the switch in onTransact would not compile because of
         * the duplicate case label. The Proxy sends TRANSACTION_clearCache, so it would follow the
         * move, and the two processes would also stop agreeing.
         */
        static final int TRANSACTION_clearCache = TRANSACTION_refresh+1;
        static final int TRANSACTION_copyRange = 16;
        static final int TRANSACTION_addSheet = 17;

        /**
         * Chooses between a direct object and a proxy. A null binder gives null. When
         * queryLocalInterface finds a Workbook registered under the descriptor, that object is
         * returned and its calls run directly without parcels. Otherwise a Proxy is built, and
         * every call becomes a transaction.
         */
        public static Workbook asInterface(IBinder iBinder)
        {
            if(iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
            // The instanceof test guards the cast. A local interface of some other type falls
            // through to a Proxy instead of failing with a ClassCastException.
            if(iInterface!=null && (iInterface instanceof Workbook))
                return (Workbook)iInterface;
            else
                return new Proxy(iBinder);
        }

        /**
         * Called by Binder for each incoming request. The first parcel holds the caller's
         * arguments and the second is the reply. Returning true tells Binder the code was handled,
         * and the reply is then sent back.
         */
        public boolean onTransact(int code, Parcel parcel, Parcel parcel1, int flags)
            throws RemoteException
        {
            switch (code)
            {
            default:
                // Codes not listed below go to Binder's own handling, which returns false for
                // codes it does not know.
                return super.onTransact(code, parcel, parcel1, flags);

            // Answers a descriptor query. It writes the interface name and skips enforceInterface,
            // because this request carries no token.
            case INTERFACE_TRANSACTION:
                parcel1.writeString("cn.norvavio.moffice.service.spreadsheet.Workbook");
                return true;

            case TRANSACTION_activate:
                // Checks the token the Proxy wrote first. Parcel.enforceInterface throws
                // SecurityException when the token names a different interface, so the
                // implementation is never called with misaligned data.
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                activate();
                // Writes the header that the Proxy's readException consumes. For a void method
                // this is the whole reply.
                parcel1.writeNoException();
                return true;

            case TRANSACTION_getName:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                // The result is written only after the header, matching the Proxy's read order of
                // readException and then readString.
                String name = getName();
                parcel1.writeNoException();
                parcel1.writeString(name);
                return true;

            case TRANSACTION_getSheetCount:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                int sheetCount = getSheetCount();
                parcel1.writeNoException();
                parcel1.writeInt(sheetCount);
                return true;

            case TRANSACTION_getSheetAt:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                Worksheet worksheet1 = getSheetAt(parcel.readInt());
                parcel1.writeNoException();
                // A null sheet is written as a null binder instead of calling asBinder on null.
                parcel1.writeStrongBinder((worksheet1 != null) ? worksheet1.asBinder() : null);
                return true;

            case TRANSACTION_findSheetIndex:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                // Java evaluates arguments left to right, so the string is read before the int,
                // matching the Proxy's writes.
                int foundIndex = findSheetIndex(parcel.readString(), parcel.readInt());
                parcel1.writeNoException();
                parcel1.writeInt(foundIndex);
                return true;

            case TRANSACTION_save:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                // If save throws, writeNoException is not reached, and the exception leaves
                // onTransact.
                save();
                parcel1.writeNoException();
                return true;

            case TRANSACTION_close:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                close();
                parcel1.writeNoException();
                return true;

            case TRANSACTION_recalculate:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                recalculate();
                parcel1.writeNoException();
                return true;

            case TRANSACTION_getPath:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                String path = getPath();
                parcel1.writeNoException();
                parcel1.writeString(path);
                return true;

            case TRANSACTION_getApplication:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                Application application = getApplication();
                parcel1.writeNoException();
                parcel1.writeStrongBinder((application != null) ? application.asBinder() : null);
                return true;

            case TRANSACTION_getRange:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                // Left-to-right evaluation makes the first readInt the first value the Proxy
                // wrote.
                Range range = getRange(parcel.readInt(), parcel.readInt());
                parcel1.writeNoException();
                parcel1.writeStrongBinder((range != null) ? range.asBinder() : null);
                return true;

            case TRANSACTION_getActiveSheet:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                Worksheet worksheet = getActiveSheet();
                parcel1.writeNoException();
                parcel1.writeStrongBinder((worksheet != null) ? worksheet.asBinder() : null);
                return true;

            case TRANSACTION_getActiveSheetIndex:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                int activeIndex = getActiveSheetIndex();
                parcel1.writeNoException();
                parcel1.writeInt(activeIndex);
                return true;

            case TRANSACTION_lock:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                // Runs the implementation's lock. The reply carries only the header.
                lock();
                parcel1.writeNoException();
                return true;

            case TRANSACTION_unlock:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                unlock();
                parcel1.writeNoException();
                return true;

            case TRANSACTION_copyRange:
            	parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
            	// Reads the source index, then the presence flag. Only a non-zero flag lets
            	// CellRange.CREATOR consume the range's fields.
            	int srcSheetIndex = parcel.readInt();
            	CellRange srcRng = null;
            	if(parcel.readInt() != 0){
            		srcRng = CellRange.CREATOR.createFromParcel(parcel);
            	}
            	// This read has to come after the source range block, because that is where the
            	// Proxy placed the destination index.
            	int destSheetyIndex = parcel.readInt();
            	CellRange dest = null;
            	if(parcel.readInt() != 0){
            		dest = CellRange.CREATOR.createFromParcel(parcel);
            	}
            	// Either range may arrive as null when its flag was 0. Handling null is left to
            	// the implementation.
            	copyRange(srcSheetIndex,srcRng,destSheetyIndex,dest);
                parcel1.writeNoException();
                return true;
                
            case TRANSACTION_addSheet:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                // Reads int, string, int from left to right, in the Proxy's write order.
                Worksheet worksheet2 = addSheet(parcel.readInt(), parcel.readString(), parcel.readInt());
                parcel1.writeNoException();
                parcel1.writeStrongBinder((worksheet2 != null) ? worksheet2.asBinder() : null);
                return true;

            case TRANSACTION_getSheetNamed:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                // Reads the int before the string, which is the reverse of findSheetIndex.
                Worksheet worksheet3 = getSheetNamed(parcel.readInt(),parcel.readString());
                parcel1.writeNoException();
                parcel1.writeStrongBinder((worksheet3 != null) ? worksheet3.asBinder() : null);
                return true;
            case TRANSACTION_getWindow:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                Window2 window = getWindow();
                parcel1.writeNoException();
                // The window goes back as its binder, or as a null binder when getWindow returns
                // null.
                parcel1.writeStrongBinder((window != null) ? window.asBinder() : null);
                return true;

            case TRANSACTION_setDisplayAlerts:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                // Any non-zero int counts as true.
                setDisplayAlerts(parcel.readInt() != 0);
                parcel1.writeNoException();
                return true;

            case TRANSACTION_isSaved:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                boolean saved = isSaved();
                parcel1.writeNoException();
                // Encodes the result as 1 or 0, which the Proxy turns back with != 0.
                parcel1.writeInt(saved ? 1 : 0);
                return true;

            case TRANSACTION_getIterationCount:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                int iterationCount = getIterationCount();
                parcel1.writeNoException();
                parcel1.writeInt(iterationCount);
                return true;

            case TRANSACTION_getPrintCopies:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                int printCopies = getPrintCopies();
                parcel1.writeNoException();
                parcel1.writeInt(printCopies);
                return true;

            case TRANSACTION_insertPicture:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                String fileName = parcel.readString();
                PictureFormat format = null;
                // The presence flag decides whether PictureFormat.CREATOR runs. A 0 leaves format
                // as null.
                if(parcel.readInt() != 0){
                	format = PictureFormat.CREATOR.createFromParcel(parcel);
                }
                boolean isInsert = insertPicture(fileName,format);
                parcel1.writeNoException();
                // The comparison with false keeps the value unchanged, so true is written as 1 and
                // false as 0.
                parcel1.writeInt(isInsert!=false?1:0);
                return true;

            case TRANSACTION_insertPictureAt:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                String s3 = parcel.readString();
                PictureFormat f = null;
                if(parcel.readInt() != 0){
                	f = PictureFormat.CREATOR.createFromParcel(parcel);
                }
                // The format block is consumed before this call, so the readInt and readFloat in
                // its arguments pick up cellIndex and offsetY in write order.
                boolean insertedAt = insertPictureAt(s3,f, parcel.readInt(), parcel.readFloat());
                parcel1.writeNoException();
                parcel1.writeInt(insertedAt?1:0);
                return true;

            case TRANSACTION_hide:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                hide();
                parcel1.writeNoException();
                return true;

            case TRANSACTION_setReadOnly:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                // Same boolean decoding as setDisplayAlerts.
                setReadOnly(parcel.readInt() != 0);
                parcel1.writeNoException();
                return true;

            case TRANSACTION_show:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                show();
                parcel1.writeNoException();
                return true;

            case TRANSACTION_refresh:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                // Handles code 29. Because clearCache is defined as this code plus one, this case
                // and the next stay 1 apart.
                refresh();
                parcel1.writeNoException();
                return true;

            // The braces only scope the block, and the case behaves like the others. Its label is
            // the derived value 30.
            case TRANSACTION_clearCache:
			{
				parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
				clearCache();
				parcel1.writeNoException();
				return true;
			}
            
            case TRANSACTION_undo:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                undo();
                parcel1.writeNoException();
                return true;

            case TRANSACTION_setActiveSheet:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                // The index is read and passed through without a range check at this layer.
                setActiveSheet(parcel.readInt());
                parcel1.writeNoException();
                return true;

            case TRANSACTION_getVersion:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                int version = getVersion();
                parcel1.writeNoException();
                parcel1.writeInt(version);
                return true;

            case TRANSACTION_setZoom:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                // Reads the float the Proxy wrote with writeFloat.
                setZoom(parcel.readFloat());
                parcel1.writeNoException();
                return true;

            case TRANSACTION_getZoom:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                // Written with writeFloat so the Proxy's readFloat lines up.
                float zoom = getZoom();
                parcel1.writeNoException();
                parcel1.writeFloat(zoom);
                return true;

            case TRANSACTION_getLeftMargin:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                float leftMargin = getLeftMargin();
                parcel1.writeNoException();
                parcel1.writeFloat(leftMargin);
                return true;

            case TRANSACTION_getTopMargin:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                float topMargin = getTopMargin();
                parcel1.writeNoException();
                parcel1.writeFloat(topMargin);
                return true;

            case TRANSACTION_getColumnCount:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                int columnCount = getColumnCount();
                parcel1.writeNoException();
                parcel1.writeInt(columnCount);
                return true;

            case TRANSACTION_getRowCount:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                int rowCount = getRowCount();
                parcel1.writeNoException();
                parcel1.writeInt(rowCount);
                return true;

            case TRANSACTION_getOptions:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                Options options = getOptions();
                parcel1.writeNoException();
                // Options goes back as a binder, and a null result becomes a null binder.
                parcel1.writeStrongBinder((options != null) ? options.asBinder() : null);
                return true;

            case TRANSACTION_getSettings:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                Options options1 = getSettings();
                parcel1.writeNoException();
                // Same encoding as getOptions but reached through code 41.
                parcel1.writeStrongBinder((options1 != null) ? options1.asBinder() : null);
                return true;

            case TRANSACTION_getLocale:
                parcel.enforceInterface("cn.norvavio.moffice.service.spreadsheet.Workbook");
                // The final case, code 42. Its string follows the header in the reply.
                String locale = getLocale();
                parcel1.writeNoException();
                parcel1.writeString(locale);
                return true;
            }
        }
    }
    
	  /**
	   * Reached remotely through code 1 with no arguments.
	   */
	  public void activate()
        throws RemoteException;

    public String getName()
        throws RemoteException;

    public int getSheetCount()
        throws RemoteException;

    /**
     * Through a Proxy, the index travels as one int and the Worksheet returns as a binder.
     */
    public Worksheet getSheetAt(int sheetIndex)
        throws RemoteException;

    /**
     * On the wire the string precedes the int. An implementation receives them in that order from
     * onTransact.
     */
    public int findSheetIndex(String sheetName, int sheetIndex)
        throws RemoteException;

    public void save()
        throws RemoteException;

    /**
     * Code 7. The Proxy keeps working after this call, so whether later calls are refused is up to
     * the implementation.
     */
    public void close()
        throws RemoteException;

    public void recalculate()
        throws RemoteException;

    public String getPath()
        throws RemoteException;

    public Application getApplication()
        throws RemoteException;

    /**
     * Through onTransact, the first parameter receives the first int the caller wrote and the
     * second the second.
     */
    public Range getRange(int startRow, int endRow)
        throws RemoteException;

    public Worksheet getActiveSheet()
        throws RemoteException;

    public int getActiveSheetIndex()
        throws RemoteException;

    /**
     * Each lock is one transaction. Pairing it with unlock is left to callers.
     */
    public void lock()
        throws RemoteException;

    public void unlock()
        throws RemoteException;

    public Window2 getWindow()
        throws RemoteException;

    /**
     * Receives true for any non-zero int sent by a Proxy.
     */
    public void setDisplayAlerts(boolean alert)
        throws RemoteException;

    public boolean isSaved()
        throws RemoteException;

    public int getIterationCount()
        throws RemoteException;

    public int getPrintCopies()
        throws RemoteException;

    /**
     * pictureFormat can be null when the caller passed null, because the wire format carries a
     * presence flag.
     */
    public boolean insertPicture(String filePath, PictureFormat pictureFormat)
        throws RemoteException;

    /**
     * startRow and rotation receive the int and float the Proxy sent after the format block, by
     * position.
     */
    public boolean insertPictureAt(String filePath, PictureFormat pictureFormat, int startRow, float rotation)
        throws RemoteException;

    public void hide()
        throws RemoteException;

    public void setReadOnly(boolean isReadOnly)
        throws RemoteException;

    public void show()
        throws RemoteException;

    /**
     * Code 32. It receives the raw int the caller sent.
     */
    public void setActiveSheet(int activeIndex)
        throws RemoteException;

    public int getVersion()
        throws RemoteException;

    /**
     * Receives the value exactly as the Proxy wrote it with writeFloat.
     */
    public void setZoom(float zoom)
        throws RemoteException;

    public float getZoom()
        throws RemoteException;

    public float getLeftMargin()
        throws RemoteException;

    public float getTopMargin()
        throws RemoteException;

    public int getColumnCount()
        throws RemoteException;

    public int getRowCount()
        throws RemoteException;

    /**
     * Answered under code 40. getSettings returns the same type under its own code.
     */
    public Options getOptions()
        throws RemoteException;

    public Options  getSettings()
       throws RemoteException;

    public String getLocale()
        throws RemoteException;

    public void refresh()
    		throws RemoteException;
    
    /**
     * Dispatched by the derived code TRANSACTION_clearCache.
     */
    public void  clearCache()
    		throws RemoteException;

    public void undo()
        throws RemoteException;
    
    /**
     * Either range can be null because of the presence flags in the wire format. The destination
     * index travels between the two range blocks.
     */
    public void  copyRange(int srcSheetIndex, CellRange srcRng, int destSheetyIndex, CellRange dest)
    		throws RemoteException;
    
    /**
     * Receives int, string and int in the order the Proxy wrote them. The returned Worksheet goes
     * back to the caller as its binder.
     */
    public Worksheet addSheet(int beforSheetIndex, String name, int count)
    		throws RemoteException;
    
    /**
     * The int arrives before the string, the reverse of findSheetIndex's order.
     */
    public Worksheet getSheetNamed(int sheetIndex, String sheetName)
    		throws RemoteException;
}
