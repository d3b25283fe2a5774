/*
 * Shows a paged dialog of wrapped, colour-tagged text and an optional speaker title, portrait or
 * list of choices. open stores the dialog data, loads any reward entry and shows the form; init
 * then receives the window and its controls, wires handlers and prepares the text. Tags are
 * stripped into TextRun ranges over the visible text, which is wrapped into lines. drawLines shows
 * two lines per page from lineIndex, using charOffset to map each character back to its run.
 * advanceLines, reached by key press or the shared PageRefreshListener, moves two lines on and
 * closes the window after the last page.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.black.platform.FontAsset;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.platform.TextFont;
import com.renvovio.brand.slider.Form;
import com.renvovio.brand.slider.FormManager;
import com.renvovio.brand.slider.ListItem;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.input.KeyManager;
import com.renvovio.G3H.control.Control;
import com.renvovio.G3H.control.PointHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextPageDialog extends PausablePanel
{
	/**
	 * Holds the x of the text area's client rectangle; it is the left edge where the title and
	 * every line start drawing.
	 */
	int lineHeight;
	/**
	 * The y of the text area's client rectangle; rows are placed below it in steps of the font's
	 * cap height.
	 */
	int textTop;
	/**
	 * Index into lines of the first line on the current page; it grows by two per page.
	 */
	private int lineIndex;
	/**
	 * Number of visible characters in all lines before the current page, added to a column to get
	 * the index TextRuns use.
	 */
	private int charOffset;
	private com.renvovio.brand.animation.sprite.SoundBank renderState;
	com.renvovio.brand.animation.sprite.SequencePlayer textRenderer;
	/**
	 * Set by open; init and both paint methods read it, so open must run before init.
	 */
	com.renvovio.brand.event.action.ActionShowItemInfo dialogInfo;
	com.renvovio.brand.slider.TextArea contentText;
	com.renvovio.brand.slider.TextArea titleBox;
	/**
	 * Loaded by open only when flag four is set; init reads its text and text ids to fill the
	 * option list.
	 */
	com.renvovio.brand.Mlql.item.TieredText rewardItem;
	/**
	 * Colour ranges over the tag-free text; init makes a fresh list each time and parseColorTags
	 * fills it.
	 */
	List<TextRun> textRuns;
	List<String> lines;
	String titleText;
	/**
	 * True from open until init completes and again after the last page; while true, key presses
	 * in update do not advance.
	 */
	boolean finished;
	com.renvovio.brand.slider.Form window;
	com.renvovio.brand.slider.Label textArea;
	com.renvovio.brand.slider.ControlGroup optionList;
	/**
	 * One handler instance is added to every control in init and bindListeners, so they all
	 * advance the same page.
	 */
	PointHandler refreshListener = new PageRefreshListener(this);
	
    // Draws the title line (if any) and the current page of text, depending on the dialog style.
    void paintText(FontBatch batch) {
        // Quality 0 without contentText draws the title on the first row and the text from the
        // second row; with contentText, and for quality 1, the text starts on the first row; other
        // values draw nothing.
        switch (this.dialogInfo.getQuality()) {
            case 0:
                if (this.contentText == null) {
                    if (this.titleText != null) {
                        batch.setFontData(this.resources);
                        batch.setColor(this.dialogInfo.getPrice());
                        this.resources.setSize(this.dialogInfo.getLevel());
                        this.resources.setScale(this.textArea.getScaleX(), this.textArea.getScaleY());
                        batch.drawText(this.titleText, this.lineHeight, this.textTop, 20);
                    }
                    this.drawLines(batch, 1);
                    break;
                }
                this.drawLines(batch, 0);
                break;
            case 1:
                this.drawLines(batch, 0);
                break;
            default:
                break;
        }
    }
    
    // Draws the animation frame of the actor selected by the dialog at the given position.
    void paintPortrait(FontBatch batch, int x, int y) {
        // Either posY or extent being -1 means no portrait, and nothing is drawn.
        short actorId = this.dialogInfo.getPosY();
        if (actorId != -1) {
            // The id goes through getReplaceActorID before the host lookup; a missing actor draws
            // nothing.
            com.renvovio.brand.cache.SpriteActor actor = this.host.getObject(manager.getReplaceActorID(actorId));
            if (actor != null) {
                com.renvovio.brand.animation.sprite.Sprite animation = actor.getSprite();
                short frameIndex = this.dialogInfo.getExtent();
                if (animation != null && frameIndex != -1) {
                    com.renvovio.brand.animation.sprite.Frame frame = animation.getFrames()[frameIndex];
                    // The player is advanced with the frame before it is drawn at unit scale.
                    this.textRenderer.advance(frame);
                    this.textRenderer.drawFrame(batch, frame, x, y, this.dialogInfo.hasFlagOne(), 1.0F, 1.0F);
                }
            }
        }
    }
    
    public final void open(com.renvovio.brand.event.action.ActionShowItemInfo dialog)
    {
    	// The player is created once and reused across opens, only being reset here.
    	if (textRenderer == null) {
            this.renderState = host.getFactory().getAnimations();
            textRenderer = new com.renvovio.brand.animation.sprite.SequencePlayer(this.renderState);
    	} 
    	
    	textRenderer.reset();
    	setPaused(dialog.hasFlagTwo());
    	
    	// rewardItem is read before dialogInfo is replaced, and is left as it was when flag four
    	// is off.
    	if (dialog.hasFlagFour()) {
    		rewardItem = (com.renvovio.brand.Mlql.item.TieredText) GameBridge.getInstance( ).getGameDataAddin( ).getAnimations2( )[ dialog.getCount2( ) ];
    	}
    	
    	this.dialogInfo = dialog;
    	// The form name is posX followed by ".u"; posX 12 gives "12.u".
    	Form dialogPage = FormManager.getInstance().createDialog((int) dialogInfo.getPosX() + ".u");
    	
        dialogPage.showDialog();
        this.attachListener(dialogPage);
        // finished stays true until init runs, so update cannot advance before any lines exist.
        finished = true;
    }
    
    /**
     * Takes the option rows out of the list once an option is chosen.
     */
    static void resetOptionList(TextPageDialog dialog) {
        // A second call finds optionList null and does nothing.
        if (dialog.optionList != null) {
            dialog.optionList.removeAllControls();
            dialog.optionList = null;
        }
    }

    /**
     * Every control gets the shared refreshListener, so a pointer event on any of them advances
     * the page.
     */
    public final void bindListeners(Control... controls) {
    	for (Control ctrl : controls) {
    		ctrl.addHandler(this.refreshListener);
    	}
    }
    
    public final void init(com.renvovio.brand.slider.Form page, com.renvovio.brand.slider.Label content, 
    		com.renvovio.brand.slider.TextArea t, com.renvovio.brand.slider.TextArea item, 
    		com.renvovio.brand.slider.ControlGroup optionControls) {
    	
        this.window = page;
        this.window.removeBasePaintEvent();
        // The closing listener later drops the lines, runs and control references that this method
        // sets up.
        this.window.addClosingListener(new ClearStateListener(this));
        this.titleBox = t;
        
        if (this.titleBox != null) {
            this.titleBox.removeBasePaintEvent();
            this.titleBox.addHandler(new DialogPaintHandler(this, t));
        }
        
        this.textArea = content;
        this.contentText = item;
        
        com.renvovio.brand.Mlql.item.Deserializable[] types = GameBridge.getInstance( ).getGameDataAddin( ).getActorDescriptions( );
        // An item id of -1 means no speaker: titleText stays null and paintText draws no title.
        short npcId = dialogInfo.getItemId( );
        
        this.titleText = ((npcId != -1) ? (com.renvovio.brand.script3.ScriptOps.expandPlayerName( ((com.renvovio.brand.Mlql.item.ActorDescription) types[npcId]).getName()) ) : null);
        ListItem option;
    	int i;
    	
        // With flag four the dialog becomes a choice list: contentText must be present, and each
        // reward text id becomes a clone of the list's template item. The page-advance handlers
        // are not added in this branch.
        if (this.dialogInfo.hasFlagFour()) {
        	this.optionList = optionControls;
        	this.optionList.setConfirmListener(new SelectionConfirmHandler(this, optionControls));
    		this.contentText.setText(rewardItem.getText2());
    		
    		int textID[] = rewardItem.getIds();
    		for (i = 0; i < textID.length; ++i) {
    			option = (ListItem)optionList.getSrcListItem().clone();
    			option.setText(GameBridge.getInstance( ).getText(textID[i]));
    			optionList.add(option);
    		}
    	} else {
            // Without flag four, pointer events on the text area, the title box if present, and
            // the window all advance the page.
            this.textArea.addHandler(this.refreshListener);
    		
    		if (this.titleBox != null) {
    			this.titleBox.addHandler(this.refreshListener);
    		}
    		
    		this.window.addHandler(this.refreshListener);

            if (this.contentText != null) {
            	this.contentText.setForeColor( this.dialogInfo.getPrice( ) );
            	this.contentText.setFontSize( this.dialogInfo.getLevel( ) );
            	this.contentText.registerDragHandler(new StatusListener(this));            	
            }
    	}
    	
        // Registered in both branches, unlike the page-advance handlers.
        this.textArea.registerDragHandler(new ButtonEventListener(this));
        this.lineIndex = 0;
        this.lineHeight = this.textArea.getClientRectangle( ).x;
        this.textTop = textArea.getClientRectangle( ).y;
        int wrapWidth = this.textArea.getClientRectangle( ).width;
        String parseText = com.renvovio.brand.script3.ScriptOps.expandPlayerName(this.dialogInfo.getText3( ));
        // The run list must exist before wrapLines, because parseColorTags adds to this.textRuns;
        // the new list also drops runs left from an earlier open.
        this.textRuns = new ArrayList<TextRun>( );
        // findBreakPoint measures with resources rather than the font argument, so size and scale
        // must match the text area before wrapping.
        this.resources.setSize(this.textArea.getFontSize());
        this.resources.setScale(this.textArea.getScaleX(), this.textArea.getScaleY());
        // An empty whitespace set turns off the snap-back step in wrapLines; breaking at spaces
        // then comes only from findBreakPoint's language check.
        this.lines = this.wrapLines(parseText, this.resources, wrapWidth, "");
        this.charOffset = 0;
        this.finished = false;
    }
    
    final void advanceLines() {
    	// Once the closing listener or dispose has cleared lines, calls do nothing.
    	if (this.lines != null) {
            int i = this.lineIndex;
            
    		for (int e = i + 2; i < e; ++i) {
    			if (i < this.lines.size()) {
    				this.charOffset += (this.lines.get(i)).length( );
    			}
    		}
    		
    		this.lineIndex += 2;
    		
    		if (this.lineIndex >= this.lines.size( )) {
    			// finished is set before close so later key presses in update no longer advance.
    			this.finished = true;
    			this.window.close();
    		}
    	}
    }
       
    @Override
    public final void update() {
    	super.update();
    	
        // super.update runs every frame first; the key check applies only while text is showing.
        if (!this.finished && ((KeyManager.anyDown(2 << 15)))) {
            this.advanceLines();
        }
    }
    
    @Override
    public final void dispose() {
    	super.dispose();
    	this.titleText = null;
    	this.window = null;
    	this.textArea = null;
    	this.titleBox = null;
    	this.renderState = null;
    	
    	// The player is released here; the next open creates a new one because the field is null.
    	if (this.textRenderer != null) {
    		this.textRenderer.dispose();
    		this.textRenderer = null;
    	}
    	
    	if (this.lines != null) {
    		this.lines.clear();
    		this.lines = null;
    	}
    	
    	if (this.textRuns != null) {
    		this.textRuns.clear();
    		this.textRuns = null;
    	}
    }
    
    /**
     * Searches the runs in parse order, and the first run whose range [start, start + length)
     * holds the index wins. A zero-length run never matches, and null means the default colour.
     */
    private TextRun findRunAt(int index) {
        Iterator i$ = this.textRuns.iterator();
        TextRun tr;
        
        while (i$.hasNext()) {
            tr = (TextRun) i$.next();
            
            if (index >= tr.start && index < (tr.start + tr.length)) {
                return tr;
            }
        }
        
        return null;
    }
    
    /**
     * y is a row offset: 1 moves both lines down one row to leave room for the title.
     */
    private void drawLines(FontBatch batch, int y) {
        int lineCursor;
        
        // Make sure content is exist.
        if (this.lines == null || this.textRuns == null) return;
        
        // Line spacing is the cap height of the text area's font after its size and scale are
        // applied.
        TextFont font = FontAsset.getFont(this.textArea.getFontType());
        font.setSize(this.textArea.getFontSize());
        font.setScale(this.textArea.getScaleX(), this.textArea.getScaleY());
        batch.setFontData(font);
        lineCursor = font.getCapHeight();
        
        // A page is two rows; on the last page a missing second line is skipped.
        for (int lineIndex = 0; lineIndex < 2; ++lineIndex) {
            // Example: textTop 40, cap height 12 and y 1 put row 0 at 52 and row 1 at 64.
            int lineY = textTop + (lineIndex + y) * lineCursor;

            int dx = this.lineHeight;
            int e = this.lineIndex + lineIndex;
            if (e >= this.lines.size( )) continue;
            
            String lineText = this.lines.get( e );
            
            if (textRuns.size() > 0) {
                int charIndex;
                int runStart = 0;
                
                // Positions on the second row count on from the end of the first row; as lineIndex
                // here is only 0 or 1, the product is just the previous line's length.
                if (lineIndex > 0) {
                	runStart += (this.lines.get(e - 1)).length( ) * lineIndex;
                }
                
                for (charIndex = 0; charIndex < lineText.length( ); ++charIndex) {
                	int displayLength;
                    String displayText;
                	// charOffset + runStart + charIndex is the character's index in the tag-free
                	// text, the space TextRun positions use.
                	TextRun tr = this.findRunAt( charOffset + charIndex + runStart);
                	
                    if (tr != null) {
                        batch.setColor(tr.color);
                        
                        // carry is set to the characters of the run still to draw from this
                        // position, so after a wrap it holds the part that did not fit on the
                        // previous line. Example: a 10-character run starting at column 5 of a 12-character
                        // line draws 7 characters and sets carry to 3. The next line then draws
                        // only those 3 in the run's colour.
                        tr.carry = tr.start + tr.length - (this.charOffset + charIndex + runStart);
                        displayLength = charIndex + tr.carry;
                        
                        if (displayLength > lineText.length()) {
                        	tr.carry = displayLength - lineText.length();
                            displayLength = lineText.length();
                        }
                        
                        displayText = lineText.substring(charIndex, displayLength);
                        // charIndex is left on the last drawn character because the loop's
                        // increment steps past it.
                        charIndex += displayText.length() - 1;
                    } else {
                    	// Uncoloured characters are grouped up to the next coloured one and drawn
                    	// in one call. Example: 8 characters with a run on columns 3 to 4 draw 0
                    	// to 2, then 3 to 4, then 5 to 7.
                    	batch.setColor(this.textArea.getForeColor());
                    	int extraChars = 0;
                    	for (int ni = charIndex + 1; ni < lineText.length(); ++ni) {
                    		if (this.findRunAt(this.charOffset + ni + runStart) != null) {
                    			break;
                    		}
                    		
                    		++extraChars;
                    	}
                    	displayText = lineText.substring(charIndex, charIndex + extraChars + 1);
                    	charIndex += extraChars;
                    }
                    
                    batch.drawText(displayText, dx, lineY, 20);
                    // Each piece starts where the previous piece's measured width ended.
                    dx += font.measureWidth(displayText);
                }
            } else {
                // With no runs at all, the whole line is drawn at once in the text area's colour.
                batch.setColor(this.textArea.getForeColor());
                batch.drawText(lineText, dx, lineY, 20);
            }
        }
    }
    
    // Removes "[0X" + 8 hex digits + "]" ... "[\]" colour tags from the text and records each tagged run.
    private String parseColorTags(String text, List<TextRun> parsed) {
        int offset = 0;
        String tr = text;
        StringBuffer result = new StringBuffer(text);
        int tagIndex = 0;
        int copyIndex;
        int end;

        // Each pass takes one opening tag; tr is then cut to the text after that pass's closing
        // tag, and tagIndex counts passes.
        for (copyIndex = tr.indexOf("[0X"); copyIndex != -1; 
                tr = tr.substring(end + 3), copyIndex = tr.indexOf("[0X"), ++tagIndex) {
            // The 8 digits are parsed as a long; the int cast keeps all 32 bits, so values above
            // 0x7FFFFFFF become negative. A non-hex value throws NumberFormatException, and
            // wrapLines calls this outside its try.
            int color = (int) Long.parseLong(tr.substring(copyIndex + 3, copyIndex + 11), 16);
            end = tr.indexOf("[\\]");
            
            if (end != -1) {
                // offset lags the raw start of tr by one for each earlier tag, so subtracting 14
                // per tag matches the 15 characters (12 for the opening tag, 3 for the closing
                // tag) each earlier tag removed from result.
                int adjustedEnd = offset - tagIndex * 14 + end;
                // The closing tag is deleted first so the opening tag's index in result is still
                // valid for the next delete.
                result.delete(adjustedEnd, adjustedEnd + 3);
                result.delete(offset + copyIndex - tagIndex * 14, 
                        offset + copyIndex + 11 + 1 - tagIndex * 14);
                int textStart = offset + copyIndex;
                // The length counts only the text between the tags. Example:
                // "ab[0X12345678]cd[\]ef" gives copyIndex 2 and end 16, result "abcdef", and a run
                // with start 2 and length 2.
                parsed.add(new TextRun(color, textStart - tagIndex * 14, end 
                        - (copyIndex + 11) - 1));
                // In that example offset becomes 18, one less than the raw index 19 where the next
                // tr starts.
                offset = textStart + (end + 2 - copyIndex);
            }
        }
        
        return result.toString();
    }
    
    /**
     * Splits the tag-free text into lines no wider than maxWidth, honouring newlines and keeping
     * run positions aligned as newlines are dropped. Any exception is printed and ends the loop,
     * returning the lines made so far.
     */
    private List<String> wrapLines(String text, TextFont font, int maxWidth, String whitespaceChars) {
        List<String> segments = new ArrayList<String>();
        // Tags are removed first so that widths and run indices both refer to visible text.
        String subText = this.parseColorTags(text, this.textRuns);
        // Holds the previous line's length, which seeds the next width search; it starts at 1.
        int endIndex = 1;
        int commitIndex;

        while (true) {
            try {
                if (subText.equals("")) {
                    break;
                }

                int newLineIndex = subText.indexOf("\n");
                
                // A newline is ignored if the text before it, minus its last character, is already
                // at least maxWidth, so the line is width-wrapped instead.
                if ((newLineIndex > 0) && font.measureWidth(subText.substring(0, newLineIndex - 1)) >= maxWidth) {
                    newLineIndex = -1;
                }

                // A newline at index 0 commits an empty line, so a leading or doubled newline
                // gives a blank row.
                commitIndex = newLineIndex == -1 ? subText.length() : newLineIndex;
                
                if (newLineIndex == -1) {
                    // The remainder is shorter than the previous line: it is taken whole unless it
                    // measures wider than that line, and then the break is searched from index 1.
                    if (endIndex > subText.length( )) {
                        if (font.measureWidth(subText) > font.measureWidth(segments.get(segments.size() - 1))) {
                            commitIndex = this.findBreakPoint(subText, maxWidth, 1, 1);
                        } else {
                            commitIndex = subText.length( );
                        }
                    } else {
                        // Otherwise the search starts at the previous line's length and moves back
                        // if that prefix is too wide, or forward if it fits.
                        int searchDir = font.measureWidth(subText.substring(0, endIndex)) > maxWidth ? -1 : 1;
                        commitIndex = this.findBreakPoint(subText, maxWidth, endIndex, searchDir);
                    }
                    
                    String breakCandidate;
                    
                    // Runs only with a non-empty whitespace set: it moves the break back to just
                    // after the nearest listed character, or leaves it if none comes before.
                    if (!whitespaceChars.equals("") && commitIndex < subText.length( ) && 
                        whitespaceChars.indexOf(subText.substring(commitIndex - 1, commitIndex)) == -1) {
                        
                        for (int i = commitIndex; i != 0; --i) {
                            breakCandidate = subText.substring(i - 1, i);
                            
                            if (whitespaceChars.indexOf(breakCandidate) != -1) {
                                commitIndex = i;
                                break;
                            }
                        }
                    }
                }

                segments.add(subText.substring(0, commitIndex));
                
                // The whole remainder fit, so clearing subText ends the loop on the next pass.
                if (commitIndex == subText.length()) {
                	subText = "";
                	endIndex = commitIndex;
                	continue; 
                }
                
                subText = subText.substring(commitIndex);
                
                // The newline at the break is dropped from the text, so runs after it shift left
                // by one and a run spanning it loses one character. newLinePos is the total length
                // of the lines committed so far.
                if (subText.substring(0, 1).equals("\n")) {
                    subText = subText.substring(1);
                    int newLinePos = 0;
                    for (String segment : segments) {
                        newLinePos += segment.length();
                    }
                    for (TextRun run : this.textRuns) {
                        if (run.start > newLinePos) {
                            --run.start;
                        } else if (run.start + run.length > newLinePos) {
                            --run.length;
                        }
                    }
                }
                
                endIndex = commitIndex;
                continue;
            } catch (Exception ex) {
                System.out.println("getSubsection:" + ex);
            }
            
            break;
        }
        
        return segments;
    }

    /**
     * Measures with this.resources, not the font passed to wrapLines, so the caller must configure
     * resources first. It returns text.length() when the search reaches the end. For languages
     * other than zh_CN, zh_TW and ja, the break moves back to just after the nearest space. If no
     * space comes before the break, the break stays where the width search put it.
     */
    private int findBreakPoint(String text, int maxWidth, int startIndex, int direction) {
        String testFill;
        int index = startIndex;
        
        // At the end of the text, a forward search returns the full length and a backward one
        // starts one character earlier.
        if (index == text.length()) {
            if (direction > 0) {
                return index;
            }
            index += direction;
        }
        
        if (index < text.length()) {
            while (true) {
                // The break is the index where the prefix fits but one more character would not;
                // stepping forward to the end returns the full length, meaning the rest fits.
                if (resources.measureWidth(text.substring(0, index)) <= maxWidth && resources.measureWidth(text.substring(0, index + 1)) > maxWidth) {
                    break;
                }
                
                index += direction;
                if (index == text.length()) {
                    return index;
                }
            }
        }
        
        // Example: in "hello world again", a width break at index 14 walks back to the space at 11
        // and returns 12, so the line keeps its trailing space and the next starts with "again".
        testFill = GameBridge.getInstance( ).getLanguage();
        if (!testFill.equals("zh_CN") && !testFill.equals("zh_TW") && !testFill.equals("ja")) {
            int breakIndex = index;
            while (index >= 0 && text.charAt(index) != " ".charAt(0)) {
                --index;
            }
            index = index < 0 ? breakIndex : index + 1;
        }
        
        return index;
    }

    final class TextRun {
        /**
         * start and length index the text after tags, and newlines dropped at line breaks, are
         * stripped. carry is the part of the run
         * still to draw on the next line.
         */
        public int color;
        public int carry;
        public int length;
        public int start;

        public TextRun(int c, int s, int l) {
            this.color = c;
            this.start = s;
            this.length = l;
            // carry starts at 0 and only drawLines changes it.
            this.carry = 0;
        }
    }
}
