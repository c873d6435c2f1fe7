/*
 * Shows a scanned address-book QR result as labelled rows and lets the user save it as a system
 * contact. onViewCreated reads "qr_content" from the arguments and parses it into an
 * AddressBookParsedResult, which loadEntries turns into ContactEntry rows. populateView then
 * inflates one row per entry and wires the option and action handlers. The action button sends the
 * parsed fields through saveContact into a contacts insert-or-edit intent. That intent maps vCard
 * type strings to ContactsContract type constants through the paired type tables.
 */
package com.zennemex.netty.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Intents;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennemex.mvp.BasePresenter;
import com.zennemex.mvp.MvpPresenter;
import com.zennemex.mvp.MvpbFragment;
import com.zennemex.mvp.util.ToastUtil;
import com.zennemex.netty.R;
import com.zennemex.netty.constants.ContactFields;
import com.zennemex.netty.util.IntentUtils;
import com.zennemex.netty.util.QrResultParser;
import com.zennemex.netty.view.OptionsView;
import com.google.zxing.client.result.AddressBookParsedResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * description：联系方式 跳转系统联系人界面
 */
public class ResultContactFragment extends MvpbFragment {

  /**
   * Index-paired with EMAIL_TYPE_FLAGS; typeOf returns the flag at the index of the first prefix
   * that matches.
   */
  private static final String[] EMAIL_TYPES = new String[]{
      "home", "work", "mobile"
  };

  /**
   * Index-paired with PHONE_TYPE_FLAGS, so "fax" maps to Phone.TYPE_FAX_WORK. A string such as
   * "CELL" matches none of these and yields -1.
   */
  private static final String[] PHONE_TYPES = new String[]{
      "home", "work", "mobile", "fax", "pager", "main"
  };

  private static final String[] ADDRESS_TYPES = new String[]{
      "home", "work"
  };

  /**
   * Must keep the same length and order as EMAIL_TYPES, because typeOf indexes both arrays with
   * the same i.
   */
  private static final int[] EMAIL_TYPE_FLAGS = new int[]{
      Email.TYPE_HOME, Email.TYPE_WORK, Email.TYPE_MOBILE
  };

  /**
   * Must keep the same length and order as PHONE_TYPES.
   */
  private static final int[] PHONE_TYPE_FLAGS = new int[]{
      Phone.TYPE_HOME, Phone.TYPE_WORK, Phone.TYPE_MOBILE, Phone.TYPE_FAX_WORK, Phone.TYPE_PAGER, Phone.TYPE_MAIN
  };

  /**
   * Paired with ADDRESS_TYPES for address lookup.
   */
  private static final int[] ADDRESS_TYPE_FLAGS = new int[]{
      StructuredPostal.TYPE_HOME, StructuredPostal.TYPE_WORK
  };
  OptionsView optionsView;
  LinearLayout addressBookContainer;
  Button actionButton;
  /**
   * Display rows, built in this order: names, phones, emails, title, organisation, addresses.
   */
  private List<ContactEntry> entries;
  /**
   * Raw scanned text. It is kept for the copy option as well as for parsing.
   */
  private String qrContent;
  /**
   * Parsed form of qrContent, read both when building the rows and when saving the contact.
   */
  private AddressBookParsedResult parsedResult;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_result_contact;
  }

  @Override
  protected MvpPresenter createPresenter() {
    return new BasePresenter() {
    };
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    optionsView = (OptionsView) view.findViewById(R.id.option_view);
    addressBookContainer = (LinearLayout) view.findViewById(R.id.address_book_content);
    actionButton = (Button) view.findViewById(R.id.button);

    // loadEntries must run first, because populateView iterates the entries it fills.
    loadEntries();
    populateView();

  }

  private void loadEntries() {
    // The arguments must contain "qr_content". Without arguments the bundle is null and this line
    // throws.
    Bundle bundle = getArguments();
    qrContent = bundle.getString("qr_content");
    // The cast assumes the content parses as an address book; ResultFragmentPresenter picks this
    // fragment only for the ADDRESSBOOK type.
    parsedResult = (AddressBookParsedResult) QrResultParser.parseQrResult(qrContent);
    entries = new ArrayList<>();
    String[] names = parsedResult.getNames();
    if (names != null) {
      for (int i = 0; i < names.length; i++) {
        ContactEntry entry = new ContactEntry();
        // Labels are numbered only when there are several values. Two names give the base label
        // plus "1" and "2", while a single name gets the bare label.
        entry.label =
            names.length > 1 ? getString(R.string.barcode_address_book_name) + (i + 1)
                : getString(R.string.barcode_address_book_name);
        entry.value = names[i];
        entries.add(entry);
      }
    }
    String[] phoneNumbers = parsedResult.getPhoneNumbers();
    if (phoneNumbers != null) {
      for (int i = 0; i < phoneNumbers.length; i++) {
        ContactEntry entry = new ContactEntry();
        entry.label = phoneNumbers.length > 1
            ? getString(R.string.barcode_address_book_telephone) + (i + 1)
            : getString(R.string.barcode_address_book_telephone);
        entry.value = phoneNumbers[i];
        // Phone rows are the only rows given an action, a dial button bound to that row's own
        // number.
        entry.actionLabel = getString(R.string.barcode_address_phone_dail);
        entry.actionListener = new DialClickListener(phoneNumbers[i]);
        entries.add(entry);
      }
    }
    String[] emails = parsedResult.getEmails();
    if (emails != null) {
      for (int i = 0; i < emails.length; i++) {
        ContactEntry entry = new ContactEntry();
        entry.label =
            emails.length > 1 ? getString(R.string.barcode_address_book_mailbox) + (i + 1)
                : getString(R.string.barcode_address_book_mailbox);
        entry.value = emails[i];
        entries.add(entry);
      }
    }

    // Title and organisation appear once each, and only when non-empty.
    String title = parsedResult.getTitle();
    if (!TextUtils.isEmpty(title)) {
      ContactEntry entry = new ContactEntry();
      entry.label = getString(R.string.barcode_address_book_corp_title);
      entry.value = title;
      entries.add(entry);
    }

    String org = parsedResult.getOrg();
    if (!TextUtils.isEmpty(org)) {
      ContactEntry entry = new ContactEntry();
      entry.label = getString(R.string.barcode_address_book_corp);
      entry.value = org;
      entries.add(entry);
    }

    String[] addresses = parsedResult.getAddresses();
    if (addresses != null) {
      for (int i = 0; i < addresses.length; i++) {
        ContactEntry entry = new ContactEntry();
        entry.label = addresses.length > 1
            ? getString(R.string.barcode_address_book_address) + (i + 1)
            : getString(R.string.barcode_address_book_address);
        entry.value = addresses[i];
        entries.add(entry);
      }
    }
  }

  private void populateView() {
    optionsView.setItemPadding(0, 8, 0, 8);
    // Binds the options strip and the action button before the rows are built.
    optionsView.setOnItemClickListener(this::onOptionSelected);
    actionButton.setOnClickListener(this::onActionClick);

    LayoutInflater inflater = LayoutInflater.from(getActivity());
    if (entries != null) {
      int i = 0;
      for (ContactEntry entry : entries) {
        // Inflated with no parent, so the row's layout params are set explicitly further down.
        View view = inflater.inflate(R.layout.barcode_address_book_item, null, false);

        TextView name = (TextView) view.findViewById(R.id.item_name);
        name.setText(entry.label);

        TextView content = (TextView) view.findViewById(R.id.item_content);
        content.setText(entry.value);

        TextView action = (TextView) view.findViewById(R.id.action);
        if (entry.actionLabel != null) {
          action.setText(entry.actionLabel);
          action.setOnClickListener(entry.actionListener);
          action.setVisibility(View.VISIBLE);
        } else {
          action.setVisibility(View.GONE);
        }

        View divider = view.findViewById(R.id.divider);
        // The last row keeps its divider's space but hides it (INVISIBLE rather than GONE).
        if (i == entries.size() - 1) {
          divider.setVisibility(View.INVISIBLE);
        } else {
          divider.setVisibility(View.VISIBLE);
        }

        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        // Inserting at index i puts the rows in list order, ahead of any children the container
        // already had.
        addressBookContainer.addView(view, i);
        i++;
      }
    }

  }

  private void onOptionSelected(int pos) {
    // Only option 0, copying the raw text, is handled; other positions do nothing.
    if (pos == 0) {
      IntentUtils.copyToClipboard(qrContent);
    }
  }

  private void onActionClick(View v) {
    // Only the first address and the first address type are passed on, because saveContact fills a
    // single postal field.
    String[] addresses = parsedResult.getAddresses();
    String address = addresses == null || addresses.length < 1 ? null : addresses[0];

    String[] addressTypes = parsedResult.getAddressTypes();
    String addressType = addressTypes == null || addressTypes.length < 1 ? null : addressTypes[0];

    saveContact(parsedResult.getNames(), parsedResult.getNicknames(),
        parsedResult.getPronunciation(),
        parsedResult.getPhoneNumbers(), parsedResult.getPhoneTypes(), parsedResult.getEmails(),
        parsedResult.getEmailTypes(),
        parsedResult.getNote(), parsedResult.getInstantMessenger(), address, addressType,
        parsedResult.getOrg(), parsedResult.getTitle(),
        parsedResult.getURLs(), parsedResult.getBirthday(), parsedResult.getGeo());
  }

  /**
   * Adds a pair of name and value to <code>intent</code> if <code>value</code> is neither null nor empty.
   *
   * @param intent the target Intent.
   * @param name   the name of the entry.
   * @param value  the value of the entry, if not empty or null.
   */
  private static void putIfNotEmpty(Intent intent, String name, String value) {
    if (value != null && value.length() > 0) {
      intent.putExtra(name, value);
    }
  }

  /**
   * Looks for a type that matches the start of the given string representation. If found, the
   * corresponding type value is returned.
   *
   * @param typeString a String such as "home", "work"
   * @param types      an Array having String representations, such as {"home", "work", "cell"}.
   * @param typeValues an Array having its typeValue corresponding to <code>types</code>, such as {TYPE_HOME, TYPE_WORK,
   *                   TYPE_MOBILE}.
   * @return A value corresponding to the given string representation such as TYPE_HOME, TYPE_WORK, or -1 if none
   *         matches.
   */
  private static int typeOf(String typeString, String[] types, int[] typeValues) {
    // The prefix test accepts only all-lowercase or all-uppercase forms. "WORK;PREF" matches
    // "work", but "Home" matches nothing and returns -1. When several prefixes match, the first
    // one in array order wins.
    if (typeString == null) {
      return -1;
    }
    for (int i = 0; i < types.length; i++) {
      if (typeString.startsWith(types[i]) || typeString.startsWith(types[i].toUpperCase(Locale.ENGLISH))) {
        return typeValues[i];
      }
    }
    return -1;
  }

  /**
   * Convenience wrapper for {@link #typeOf(String, String[], int[])}, used for e-mail types.
   */
  private static int emailTypeOf(String typeString) {
    return typeOf(typeString, EMAIL_TYPES, EMAIL_TYPE_FLAGS);
  }

  /**
   * Same lookup over the phone tables. A negative result makes saveContact skip the type extra.
   */
  private static int phoneTypeOf(String typeString) {
    return typeOf(typeString, PHONE_TYPES, PHONE_TYPE_FLAGS);
  }

  /**
   * Same lookup over the address tables; only "home" and "work" are recognised.
   */
  private static int addressTypeOf(String typeString) {
    return typeOf(typeString, ADDRESS_TYPES, ADDRESS_TYPE_FLAGS);
  }

  private void saveContact(String[] names, String[] nicknames, String pronunciation,
      String[] phoneNumbers,
      String[] phoneTypes, String[] emails, String[] emailTypes, String note,
      String instantMessenger,
      String address, String addressType, String org, String title, String[] urls, String birthday,
      String[] geo) {

    // ACTION_INSERT_OR_EDIT lets the contacts app choose between creating a new contact and adding
    // to an existing one.
    final Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
    intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

    // Only the first name is used as the contact name.
    String name = names != null ? names[0] : null;
    putIfNotEmpty(intent, Intents.Insert.NAME, name);
    putIfNotEmpty(intent, Intents.Insert.PHONETIC_NAME, pronunciation);

    int phoneCount = (phoneNumbers != null ? phoneNumbers.length : 0);
    // Numbers beyond the slots ContactFields provides are dropped. Each type is taken from the
    // same index as its number.
    int phoneFieldCount = Math.min(phoneCount, ContactFields.phoneFields.length);
    for (int i = 0; i < phoneFieldCount; i++) {
      putIfNotEmpty(intent, ContactFields.phoneFields[i], phoneNumbers[i]);
      if (phoneTypes != null && i < phoneTypes.length) {
        final int type = phoneTypeOf(phoneTypes[i]);
        if (type >= 0) {
          intent.putExtra(ContactFields.phoneTypeFields[i], type);
        }
      }
    }

    int emailCount = (emails != null ? emails.length : 0);
    int emailFieldCount = Math.min(emailCount, ContactFields.emailFields.length);
    for (int i = 0; i < emailFieldCount; i++) {
      putIfNotEmpty(intent, ContactFields.emailFields[i], emails[i]);
      if (emailTypes != null && i < emailTypes.length) {
        final int type = emailTypeOf(emailTypes[i]);
        if (type >= 0) {
          intent.putExtra(ContactFields.emailTypeFields[i], type);
        }
      }
    }

    // URLs, birthday, note, nicknames and geo are joined into one notes field, each preceded by
    // '\n'. For example, URL U plus note N builds "\nU\nN", and dropping the first character
    // stores "U\nN".
    StringBuilder aggregatedNotes = new StringBuilder();
    if (urls != null) {
      for (String url : urls) {
        if (!TextUtils.isEmpty(url)) {
          aggregatedNotes.append('\n').append(url);
        }
      }
    }
    // Birthday and note are only null-checked, so an empty string still adds a blank line.
    for (String value : new String[]{birthday, note}) {
      if (value != null) {
        aggregatedNotes.append('\n').append(value);
      }
    }
    if (nicknames != null) {
      for (String nickname : nicknames) {
        if (!TextUtils.isEmpty(nickname)) {
          aggregatedNotes.append('\n').append(nickname);
        }
      }
    }
    if (geo != null) {
      // Joins the first two geo elements with a comma.
      aggregatedNotes.append('\n').append(geo[0]).append(',').append(geo[1]);
    }
    if (aggregatedNotes.length() > 0) {
      // Remove extra leading '\n'
      putIfNotEmpty(intent, Intents.Insert.NOTES, aggregatedNotes.substring(1));
    }

    putIfNotEmpty(intent, Intents.Insert.IM_HANDLE, instantMessenger);
    putIfNotEmpty(intent, Intents.Insert.POSTAL, address);
    // The postal type is added only when a type string was present and matches "home" or "work".
    if (addressType != null) {
      final int type = addressTypeOf(addressType);
      if (type >= 0) {
        intent.putExtra(Intents.Insert.POSTAL_TYPE, type);
      }
    }
    putIfNotEmpty(intent, Intents.Insert.COMPANY, org);
    putIfNotEmpty(intent, Intents.Insert.JOB_TITLE, title);

    // Marks the contacts activity to be cleared from this task when the task is reset.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

    // Without a contacts app to handle the intent, a failure toast is shown instead of crashing.
    try {
      getActivity().startActivity(intent);
    } catch (ActivityNotFoundException e) {
      ToastUtil.show(getActivity(), "失败", Toast.LENGTH_SHORT);
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // optionsView is assigned in onViewCreated, so this relies on the view having been created.
    optionsView.release();
  }

  /**
   * One display row. A null actionLabel hides the row's action view.
   */
  class ContactEntry {

    public String label;
    public String value;
    public String actionLabel;
    public View.OnClickListener actionListener;
  }

  /**
   * Holds its own number so each phone row dials the correct number.
   */
  class DialClickListener implements View.OnClickListener {

    private String phoneNumber;

    public DialClickListener(String phoneNumber) {
      this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(View view) {
      IntentUtils.dialNumber(getActivity(), phoneNumber);
    }
  }

}
