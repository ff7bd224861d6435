package dralador.number;

class HeadsetCommandsActivity$ResultConfirmListener$FilteredTextListener implements HeadsetCommandsActivity.TextCallback {
   final HeadsetCommandsActivity$ResultConfirmListener parent;

   HeadsetCommandsActivity$ResultConfirmListener$FilteredTextListener(HeadsetCommandsActivity$ResultConfirmListener var1) {
      this.parent = var1;
   }

   public void onFilteredText(String var1) {
      ((Entities.Contact)this.parent.contacts.get(0)).filterdText = var1;
      this.parent.assistant.sendToContact(this.parent.result, (Entities.Contact)this.parent.contacts.get(0));
   }
}
