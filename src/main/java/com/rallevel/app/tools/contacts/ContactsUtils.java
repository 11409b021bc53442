/*
 * Reads phone-number rows from the device contacts provider into a list of name/phone maps. It
 * returns an empty list when the permission is missing, when the query gives no cursor, or when
 * reading fails.
 */
package com.rallevel.app.tools.contacts;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录读取
 */
public class ContactsUtils {

    /**
     * 读取通讯录联系人，每项包含 name 和 phone；无权限或查询失败返回空列表
     */
    public static List<Map<String, String>> getContacts(Context context) {
        List<Map<String, String>> contacts = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return contacts;
        }
        // Columns 0 and 1 read below follow this projection order, so reordering it swaps name and
        // phone.
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)) {
            if (cursor == null) {
                return contacts;
            }
            // Each phone number is its own row, so a contact with two numbers appears twice under
            // the same name.
            while (cursor.moveToNext()) {
                Map<String, String> contact = new LinkedHashMap<>();
                // LinkedHashMap keeps name before phone when the map is iterated or serialized.
                contact.put("name", cursor.getString(0));
                contact.put("phone", cursor.getString(1));
                contacts.add(contact);
            }
        } catch (Exception e) {
            // On any error the partly filled list is emptied, so callers never receive a partial
            // result.
            contacts.clear();
        }
        return contacts;
    }
}
