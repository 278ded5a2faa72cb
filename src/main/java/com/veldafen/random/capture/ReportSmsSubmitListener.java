package com.veldafen.random.capture;

import android.view.View;

import com.veldafen.random.util.Utility;

/**
 * Validates the SMS form. The number is checked first, so only the first missing field gets a
 * toast.
 */
final class ReportSmsSubmitListener
  implements View.OnClickListener
{
  final ReportActivity owner;

  ReportSmsSubmitListener(ReportActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onClick(View view)
  {
    String smsNumber = this.owner.smsNumberEdit.getText().toString().trim();
    if (Utility.isEmpty(smsNumber))
    {
      this.owner.showToast(R.string.sms_number_null);
      return;
    }
    String smsContent = this.owner.smsContentEdit.getText().toString().trim();
    if (Utility.isEmpty(smsContent))
    {
      this.owner.showToast(R.string.sms_content_null);
      return;
    }
    // Content comes first here, unlike the call form. For example, content "hi" and number "555"
    // give "hi#555".
    this.owner.submitContent(new StringBuilder(String.valueOf(smsContent)).append("#").append(smsNumber).toString());
  }
}
