/*
 * Checks the call-report fields and stops with a toast at the first empty required one, the
 * incoming number and then the content. Otherwise it hands the joined text to submitContent.
 */
package com.veldafen.random.capture;

import android.view.View;

import com.veldafen.random.util.Utility;

final class ReportCallSubmitListener
  implements View.OnClickListener
{
  final ReportActivity owner;

  ReportCallSubmitListener(ReportActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onClick(View view)
  {
    String incomingNumber = this.owner.incomingNumberEdit.getText().toString().trim();
    if (Utility.isEmpty(incomingNumber))
    {
      this.owner.showToast(R.string.incoming_number_null);
      return;
    }
    // The phone number is read but not checked, so it may be empty.
    String phoneNumber = this.owner.phoneNumberEdit.getText().toString().trim();
    String phoneContent = this.owner.phoneContentEdit.getText().toString().trim();
    if (Utility.isEmpty(phoneContent))
    {
      this.owner.showToast(R.string.phone_content_null);
      return;
    }
    // The three trimmed fields are joined with '#'. For example, incoming 123, an empty phone
    // number and content hi give 123##hi.
    this.owner.submitContent(new StringBuilder(String.valueOf(incomingNumber)).append("#").append(phoneNumber).append("#").append(phoneContent).toString());
  }
}
