/*
 * Shows wrapped message text with a text field (titleButton, limited to maxLength) and a numeric
 * field (okButton, preset to "1"); the left button gets actionId. handleEvent turns ids 100, 101,
 * 102 and 300 into packets built from the fields' contents, and every case except 300 then closes
 * the dialog. state is not assigned here: it supplies the short written by case 300, and at 828 or
 * 835 it locks the numeric field.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.Packet;
import com.tordanor.narutoninjasaga.text.GameText;
import java.util.Vector;

public final class MessageDialog2 extends MidDialog {
	   private TextField titleButton;
	   private TextField okButton;
	   private String[] lines;
	   public int state;

	   public MessageDialog2(GameClient client, String message, int maxLength, int actionId) {
	      this.depth = 2;
	      this.screenHelper = client;
	      this.flag = false;
	      this.resize(180, 130);
	      this.okButton = this.addPanelDefault(70, 76, 70, "", this, 2);
	      this.okButton.inputType = 1;
	      this.okButton.setText("1");
	      this.okButton.setEditable(true);
	      this.addUnit(this.okButton);
	      this.titleButton = this.addPanel(20, 52, 120, "", this, 0, maxLength);
	      this.addUnit(this.titleButton);
	      this.lines = TextRenderer.wrapToArray(TextRenderer.slot0, message, this.width - 20);
	      this.createLeftButton(GameText.agreeLabel, actionId);
	   }

	   @Override
	   public final void onMessage(int action, Object data, Sprite sender) {
	   }

	   @Override
	   public final void onTick(int timerId) {
	   }

	   @Override
	   public final void paint(Graphics g) {
	      this.drawPanel(g, 0, 0, this.width, this.height, 80, 55, 56);

	      for(int i = 0; i < this.lines.length; ++i) {
	         TextRenderer renderer = TextRenderer.slot0;
	         String line = this.lines[i];
	         // Lines are spaced 12 pixels apart and centered vertically around (height - 33) / 2.
	         // With height 130 and 3 lines, the first line sits at 48 - 18 = 30.
	         int centerX = (this.width - 8) / 2;
	         TextRenderer.drawTextGetWidth(renderer, g, line, centerX, (this.height - 33) / 2 + i * 12 - this.lines.length * 6, 2, -1, -16777216);
	      }

	      // The quantity label appears only while the numeric field has content.
	      if (!this.okButton.empty) {
	         TextRenderer.drawTextGetWidth(TextRenderer.slot0, g, GameText.quantityLabel, this.titleButton.x, this.okButton.y + 10, 0, -1, -16777216);
	      }

	   }

	   @Override
	   public final void update() {
	      if (this.state == 828 || this.state == 835) {
	         // Once locked, the field is not made editable again by this class.
	         this.okButton.setEditable(false);
	      }

	   }

	   @Override
	   public final Vector getButtons() {
	      Vector components;
	      (components = super.getButtons()).addElement(new ActionEvent(0, 0, 0, this.width, this.height, this.titleBar, this));
	      return components;
	   }

	   @Override
	   public final void handleEvent(ActionEvent event, int touchX, int touchY) {
	      switch(event.id) {
	      case 100: {
	         MessageDialog2 dialog = this;
	         try {
	            Packet packet;
	            (packet = new Packet((byte)-93)).writeString(dialog.titleButton.getText());
	            packet.sendIfConnected();
	            dialog.goBack();
	            return;
	         } catch (Exception e) {
	            return;
	         }
	      }
	      case 101: {
	         MessageDialog2 dialog = this;

	         try {
	            Packet packet;
	            (packet = new Packet((byte)-92)).writeInt(dialog.titleButton.getIntValue());
	            packet.sendIfConnected();
	            dialog.goBack();
	            return;
	         } catch (Exception e) {
	            return;
	         }
	      }
	      case 102: {
	         MessageDialog2 dialog = this;

	         try {
	            Packet packet;
	            (packet = Packet.createByteMessage123((byte)-92)).writeString(dialog.titleButton.getText());
	            packet.sendIfConnected();
	            dialog.goBack();
	            return;
	         } catch (Exception e) {
	            return;
	         }
	      }
	      case 300: {
	         MessageDialog2 dialog = this;

	         try {
	            Packet packet;
	            (packet = new Packet((byte)-33)).writeString(dialog.titleButton.getText());
	            packet.writeShort(dialog.state);
	            packet.writeInt(dialog.okButton.getIntValue());
	            packet.sendIfConnected();
	            return;
	         } catch (Exception e) {
	            break;
	         }
	      }
	      default:
	      }
	   }
	}
