/*
 * Lists the device's phone contacts sorted by the first letter of each name's pinyin, lets the
 * user jump by letter with the side bar, and assigns a ringtone file to the tapped contact.
 * onCreate reads every phone row into beanList, which the adapter sorts in place and keeps as
 * sortBeanList, so list rows, side-bar jumps and clicks all index the same sorted list. The audio
 * path comes from the launching intent's extras, which hold isLocal and either a DownloadBean or a
 * MusicBean. For a local file a background task registers it in MediaStore and sets it on the
 * contact, reporting success through handler. Otherwise the path and contact URI go into
 * DownloadMusicService.setMap and the service is started; in both cases the screen finishes right
 * after the tap.
 */
package com.evsavex.bell.ui.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.ContactBean;
import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.service.DownloadMusicService;
import com.evsavex.bell.util.CharacterParser;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;
import com.evsavex.bell.widget.RightSideBar;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description: 选择联系人
 */
@ContentView(R.layout.activity_choose_contact)
public class ChooseContactActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.listView)
    private ListView mListView;

    @ViewInject(R.id.rightSideBar)
    private RightSideBar rightSideBar;

    @ViewInject(R.id.contentTextView)
    private TextView contentTextView;

    private MyListAdapter myAdapter;
    private List<ContactBean> sortBeanList;

    private CharacterParser characterParser;

    //字段
    private final String[] PHONES_PROJECTION=new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };

    /**
     * Column positions in each phone cursor row; they follow the order of PHONES_PROJECTION, so
     * reordering that array means changing these too.
     */
    private final int PHONES_DISPLAY_NAME_INDEX = 0;
    private final int PHONES_NUMBER_INDEX = 1;
    private final int PHONES_PHOTO_ID_INDEX = 2;
    private final int PHONES_CONTACT_ID_INDEX = 3;

    private MusicBean musicBean;
    private String path;
    private boolean isLocal;

    /**
     * Written by the background task in assignRingtoneToContact and read by handler for the
     * success toast, so both are set before MSG_SET_SUCCESS is sent.
     */
    private File setFile;
    private String setUserName;   //设置的的设置联系人姓名

    private final int MSG_SET_SUCCESS = 0;

    /**
     * Raw entries filled by getPhoneContacts; the adapter sorts this same list and stores it as
     * sortBeanList.
     */
    private List<ContactBean> beanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightSideBar.setTextView(contentTextView);
        rightSideBar.setOnTouchingLetterChangedListener(new RightSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter is matched against each entry's sort letter; -1 means no
                // contact has that letter, so the list stays where it is.
                int position = myAdapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    mListView.setSelection(position);
                }
            }
        });

        beanList = new ArrayList<ContactBean>();
        // The adapter constructor later points sortBeanList at beanList, so this empty list is
        // replaced.
        sortBeanList = new ArrayList<ContactBean>();

        characterParser = CharacterParser.getInstance();

        // Contacts are loaded before the adapter is built, because its constructor sorts the list
        // once and nothing sorts it again.
        getPhoneContacts();
        myAdapter = new MyListAdapter(beanList);
        mListView.setAdapter(myAdapter);


        // If the extra is absent, getBoolean returns false and the MusicBean branch runs.
        isLocal = getIntent().getExtras().getBoolean("isLocal");
        if (isLocal) {
            DownloadBean downloadBean = (DownloadBean) getIntent().getExtras().getSerializable("downloadBean");
            // Both branches build the path the same way: download folder plus audio name plus
            // ".m4a", so a name "song" gives DOWNLOAD_PATH() + "song.m4a".
            path = AppConstants.DOWNLOAD_PATH() + downloadBean.getAudioName() + ".m4a";
        } else {
            musicBean = (MusicBean) getIntent().getExtras().getSerializable("musicBean");
            path = AppConstants.DOWNLOAD_PATH() + musicBean.getAudioName() + ".m4a";
        }


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isLocal) {
                    assignRingtoneToContact(position);
                } else {
                    // position indexes sortBeanList, which is the sorted order the list shows.
                    long contactID = sortBeanList.get(position).getId();
                    Uri setContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);

                    // The path is mapped to the contact URI in the service's shared map before the
                    // start intent is sent.
                    DownloadMusicService.setMap.put(path, setContactUri);

                    Intent intent = new Intent(ChooseContactActivity.this, DownloadMusicService.class);
                    intent.putExtra("musicBean",musicBean);
                    // All three ringtone-type flags are false, and the contact URI is not put in
                    // the intent; it is passed only through setMap.
                    intent.putExtra("isRingtone",false);
                    intent.putExtra("isNotify",false);
                    intent.putExtra("isAlarm",false);
                    intent.setAction("AC_READY_TO_DOWNLOAD");
                    startService(intent);
                    finish();
                }
            }
        });

    }

    /**
     * Created on the main thread, so messages are handled there; only MSG_SET_SUCCESS is acted on,
     * showing the contact name, success text and file name in a long toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SET_SUCCESS) {
                TipsUtils.TipsToastLong(setUserName + "  " + Util.msg(R.string.tip_contact_ringtone_set_success) + "\n" + setFile.getName());
            }
        }
    };


    /**
     * Runs the MediaStore and contact updates on an xUtils background task; any exception is only
     * printed, and then no toast appears.
     */
    private void assignRingtoneToContact(final int position) {
        x.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    setFile = new File(path);
                    long contactID = sortBeanList.get(position).getId();
                    setUserName = sortBeanList.get(position).getName();
                    Uri setContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);

                    // Insert it into the database
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, path);
                    values.put(MediaStore.MediaColumns.TITLE, setFile.getName());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                    // Picks the MediaStore audio table for the path's volume; the query then looks
                    // for a row whose DATA equals the file's absolute path.
                    Uri uriContent = MediaStore.Audio.Media.getContentUriForPath(path);
                    String selection = MediaStore.Audio.Media.DATA + "=?";
                    Cursor cursor = getContentResolver().query(uriContent, null, selection,new String[]{setFile.getAbsolutePath()},null);
                    Uri insertUri;
                    // An existing row is updated and its URI is built from the cursor's first
                    // column parsed as a long; otherwise a new row is inserted and the returned
                    // URI is used.
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                        getContentResolver().update(uriContent, values, selection,new String[]{setFile.getAbsolutePath()});
                        insertUri = ContentUris.withAppendedId(uriContent, Long.parseLong(cursor.getString(0)));
                    } else {
                        insertUri = getContentResolver().insert(uriContent, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // The ringtone URI string goes into the contact's CUSTOM_RINGTONE column
                    // through the contact URI built from the entry's id.
                    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, insertUri.toString());
                    getContentResolver().update(setContactUri, values, null, null);

                    // Reached only if both the MediaStore step and the contact update finish
                    // without an exception.
                    handler.sendEmptyMessage(MSG_SET_SUCCESS);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Called right after the task is queued, so the activity closes before the ringtone is
        // actually set.
        finish();
    }

    /**
     * Reads one row per phone number from the Phone table, so a contact with two numbers becomes
     * two entries; rows with an empty number are skipped, and a null cursor leaves the list empty.
     */
    private void getPhoneContacts() {
        ContentResolver resolver = this.getContentResolver();

        //获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                //得到联系人ID
                long contactID = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

                //得到联系人头像ID
                long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

                //得到联系人头像Bitamp
                Bitmap contactPhoto = null;

                //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                if (photoid > 0) {
                    // The photo is opened through the contact URI, not the photo id, and decoded
                    // into a bitmap that each entry holds.
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                } else {
                    contactPhoto = BitmapFactory.decodeResource(getResources(), R.mipmap.fg_my_ic_user_img);
                }

                // Derives the section letter: null pinyin counts as empty, empty gives "#",
                // otherwise the first letter upper-cased, and anything outside A–Z becomes "#".
                // Pinyin "zhang" gives "Z"; pinyin starting with "3" gives "#".
                String pinyin = characterParser.getSelling(contactName);
                if (null == pinyin) { pinyin = ""; }
                String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();

                // sortString always has at least one character, so taking the first is in range.
                String sortKey = (String) sortString.subSequence(0, 1);
                if (sortKey.matches("[A-Z]")) {
                    sortKey = sortKey.toUpperCase();
                } else {
                    sortKey = "#";
                }
                ContactBean contactBean = new ContactBean();
                contactBean.setId(contactID);
                contactBean.setSortLetters(sortKey);
                contactBean.setName(contactName);
                contactBean.setPhoneNumber(phoneNumber);
                contactBean.setImg(contactPhoto);
                beanList.add(contactBean);
            }
            phoneCursor.close();
        }
    }


    /**
     * Binds each sorted entry to a row showing an index number, name, phone number and photo, and
     * maps a side-bar letter to the first row with that sort letter.
     */
    class MyListAdapter extends BaseAdapter {

        private TextView mNumberTextView;
        private TextView mNameTextView;
        private TextView mPhoneNumberTextView;

        private ImageView mPictureImageView;

        private PinyinComparator pinyinComparator = new PinyinComparator();

        /**
         * Keeps the passed list as sortBeanList and sorts it in place, so the caller's list is
         * reordered as well.
         */
        public MyListAdapter(List<ContactBean> list) {
            sortBeanList = list;
            // 根据a-z进行排序源数据
            Collections.sort(sortBeanList, pinyinComparator);
        }

        @Override
        public int getCount() {
            return sortBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null || position < sortBeanList.size()) {
                convertView = LayoutInflater.from(ChooseContactActivity.this).inflate(R.layout.adapter_choose_contact_item, null);
                // The row's views are kept in adapter fields and filled below for the current
                // position.
                mNumberTextView = (TextView) convertView.findViewById(R.id.numberTextView);
                mNameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
                mPhoneNumberTextView = (TextView) convertView.findViewById(R.id.phoneNumberTextView);
                mPictureImageView = (ImageView) convertView.findViewById(R.id.pictureImageView);
            }
            // Positions below 9 get a leading zero, so position 0 shows "01". Position 9 and
            // above show the plain number, so position 9 shows "10".
            if (position < 9) {
                mNumberTextView.setText("0" + (position + 1));
            } else {
                mNumberTextView.setText(String.valueOf(position + 1));
            }

            mNameTextView.setText(sortBeanList.get(position).getName());
            mPhoneNumberTextView.setText(sortBeanList.get(position).getPhoneNumber());
            mPictureImageView.setImageBitmap(sortBeanList.get(position).getImg());

            return convertView;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Scans from the top and returns the first index whose sort letter equals section, or -1;
         * because the list is sorted, that is where the letter's group starts.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = sortBeanList.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Orders entries by sort letter and puts every "#" entry after all lettered ones, with two "#"
     * entries equal; keys B, #, A sort to A, B, #.
     */
    class PinyinComparator implements Comparator<ContactBean> {
        @Override
        public int compare(ContactBean o1, ContactBean o2) {
            if (o2.getSortLetters().equals("#")) {
                return o1.getSortLetters().equals("#") ? 0 : -1;
            } else if (o1.getSortLetters().equals("#")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }
}
