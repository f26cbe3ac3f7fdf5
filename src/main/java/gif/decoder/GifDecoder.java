/*
 * Parses a GIF stream block by block from a BufferedSource; the caller must assign input, tool,
 * globalTable, localTable and, for rendering, frameConsumer. readHeader runs first to check the
 * signature and load the global table, then parseBlocks walks extensions and image blocks,
 * recording a FrameInfo per new frame and, when renderFrames is set, decoding pixels through the
 * native tool into buffers from frameConsumer. With randomAccess on, frame start and end offsets
 * are stored so renderRange can replay recorded frames and seekToFrame can resume after the last
 * one. The volatile finished flag is checked between blocks and decode passes, letting another
 * thread stop decoding.
 */
package gif.decoder;

import android.util.Log;

import com.mirilix.gifanimfgmt.toolmod.NativeTool;

import app.gif.decode.FrameBuffer;
import app.gif.decode.FrameDecoder;

import codec.GifFrameCodec;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class GifDecoder {

    // Specification Version
    public String          version;

    /**
     * Stay -1 until readHeader; image rectangles are clamped to them.
     */
    public int             width = -1, height = -1;

    public boolean         hasGlobalTable = false;
    /**
     * globalColorCount ranges from 2 to 256, derived from the low three flag bits.
     */
    public int             globalColorCount, backgroundIndex;

    public BufferedSource  input = null;
    public FrameDecoder      frameConsumer = null;

    public GraphicControl  graphicControl;
    public FrameInfo       currentFrame;

    public final ArrayList<FrameInfo> frames;

    /**
     * frameCount stays -1 until the first image block; frameIndex is the 1-based number of the
     * last image block reached.
     */
    public int             frameCount = -1, frameIndex = 0;
    /**
     * stopped is set by the terminator or by a failure in readFrame, and makes seekToFrame return
     * at once.
     */
    public boolean         renderFrames, randomAccess, headerRead, stopped;
    public boolean         opened = false;
    public volatile boolean finished = false;
    /**
     * Offset just after the header and global table, where parsing restarts when no frame is
     * recorded yet.
     */
    public long            firstFramePos = 0;

    /**
     * decodeImage casts this to NativeTool.
     */
    public GifFrameCodec tool = null;

    //    Color Tables
    public ColorTable    globalTable,localTable;
    /**
     * Palette the current frame decodes with: the local table when the frame has one, otherwise
     * the global table.
     */
    public ColorTable    activeTable;

    public GifDecoder(){    //    frame table initialise
        graphicControl = new GraphicControl();
        frames = new ArrayList<>();
    }

    /**
     * Counts only frames parsed so far and throws until at least one image block has been read.
     */
    public final int getFrameCount(){
        if (frameCount == -1)
            throw new RuntimeException("Not ready for the Total Frames");
        return frameCount;
    }

    /**
     * frameTarget 0 parses until the terminator or until finished; a positive target stops once
     * frameIndex has grown by that many, e.g. frameIndex 3 and target 2 stop after frame 5.
     */
    public final void parseBlocks(int frameTarget) throws IOException {

        boolean complete = (frameTarget == 0);
        int startFrame = this.frameIndex;

        //    iterate through each block
        parseloop:  while (!this.finished && (complete || (startFrame + frameTarget) > this.frameIndex)){
            int code = this.input.readUnsignedByte();   //    single unsigned byte
            switch (code) {

                case TERMINATOR:   //   the end of the gif
                    this.stopped = true;
                    break parseloop;

                case EXTENSIONS:        //    a sub-block of extensions

                    code = this.input.readUnsignedByte();

                    if (code == EXT_GRAPHIC_CONTROL) {
                        // Graphic Control Extension
                        this.graphicControl = new GraphicControl();
                        // Reads sub-blocks until the zero-length terminator, which resumes the
                        // outer block loop; only a 4-byte block fills graphicControl, and blocks
                        // of other sizes are read and dropped.
                        while (true) {
                            //    size of this control block
                            int size = this.input.readUnsignedByte();
                            if (size == 0) continue parseloop;  //    block finished

                            if (size != 4) {    //   control block of 4 bytes only

                                byte[] tmp = new byte[8];
                                for (int c = 0; c < size; c++) {
                                    byte b = this.input.readByte();
                                    if (c < tmp.length) tmp[c] = b;
                                }

                                // Goes back for the next sub-block size within this extension.
                                continue;
                            }

                            int b = this.input.readUnsignedByte();

                            // Flags byte 0x09 gives disposal (0x08 >> 2) = 2 and transparent true.
                            this.graphicControl.disposal = (b & 0x1c) >> 2; //    Disposal
                            this.graphicControl.transparent = (b & 1) == 1; //    Transparency

                            // Stored in hundredths of a second, so 5 becomes 50 ms.
                            this.graphicControl.delay = this.input.readShortLe() * 10;  //    delay in mSec
                            this.graphicControl.transparentIndex = this.input.readUnsignedByte();
                        }

                    } else if (code == EXT_COMMENT) {
                        //    comment data - ignore
                        while ((code = this.input.readUnsignedByte()) != 0)
                            this.input.skip(code);

                        continue;

                    } else if (code == EXT_PLAIN_TEXT) { //    plain text data - ignore

                        while ((code = this.input.readUnsignedByte()) != 0)
                            this.input.skip(code);

                        continue;

                    } else if (code == EXT_APPLICATION) {   //    Application extension block
                        //    read the size of the application identifier
                        code = this.input.readUnsignedByte();
                        boolean loop = false;
                        // Only an 11-byte identifier is checked for the looping extension; other
                        // sizes are skipped, and a zero size returns to the block loop without
                        // reading further sub-blocks.
                        if (code == 11) {
                            byte[] buffer = new byte[code];
                            boolean txt = true;
                            for (int j = 0; j < code; j++) {
                                byte b = this.input.readByte();
                                if (b < ' ' || b > 's') txt = false;
                                buffer[j] = b;
                            }

                            if (txt && new String(buffer, 0, code).equals("NETSCAPE2.0")) {
                                loop = true;
                            }

                        } else {
                            if (code == 0) continue;
                            this.input.skip(code);
                        }

                        // In the looping extension, 3- and 5-byte data blocks are read byte by
                        // byte and discarded; any other size is skipped by its length.
                        while ((code = this.input.readUnsignedByte()) != 0) { //    read the data block

                            if (loop) {

                                if (code == 3) {    //    3-byte data block
                                    this.input.readUnsignedByte();  //    sub-block id
                                    this.input.readShortLe();   //    loop count
                                    continue;

                                } else if (code == 5) { //    5-byte data block

                                    this.input.readUnsignedByte();

                                    this.input.readByte();
                                    this.input.readByte();
                                    this.input.readByte();
                                    this.input.readByte();
                                    continue;
                                }
                            }
                            this.input.skip(code);
                        }

                        continue;
                    } else {
                        // Any other extension label aborts parsing.
                        throw new IOException(String.format("Block code=0x21 0x%1$02x", code));
                    }

                case IMAGE_BLOCK:   //    next image in the file
                    //    increase the frame number

                    this.frameIndex += 1;

                    //    if no frame table - use this one
                    if (this.frames.size() == this.frameIndex - 1) {

                        // Reached when frames holds exactly frameIndex - 1 entries, meaning this
                        // frame is not yet recorded; otherwise the stored FrameInfo is reused.
                        this.currentFrame = new FrameInfo();

                        this.currentFrame.hasLocalTable = false;
                        this.currentFrame.interlaced = false;

                        this.frames.add(this.currentFrame);

                        this.currentFrame.index = this.frameIndex;
                        // Takes the control object built by the latest extension; a fresh one
                        // replaces it after the descriptor, so later extensions never alter this
                        // frame's values.
                        this.currentFrame.control = this.graphicControl;

                        //    if randomAccess store a pointer to this frame
                        if (this.randomAccess) {
                            // Offset of the 0x2C byte already consumed; renderRange adds 1 back.
                            this.currentFrame.dataOffset = this.input.position - 1;
                        }

                        //    initialise the descriptor boundaries
                        int x = this.input.readShortLe();
                        int y = this.input.readShortLe();
                        int w = this.input.readShortLe();
                        int h = this.input.readShortLe();

                        // Limits the size to the logical screen, e.g. width 500 on a 400-wide
                        // screen becomes 400.
                        if(w < 0 || w > this.width || h < 0 || h > this.height){
                            w = (w < 0) ? 0: Math.min(w, this.width);
                            h = (h < 0) ? 0: Math.min(h, this.height);
                        }

                        // Then shifts the origin so the rectangle fits, e.g. x 350 with w 100 on
                        // width 400 becomes 300.
                        if(x < 0 || x > this.width - w || y < 0 || y > this.height - h){
                            x = (x < 0) ? 0 : Math.min(x, this.width - w);
                            y = (y < 0) ? 0 : Math.min(y, this.height - h);
                        }

                        //    read the local descriptor flags
                        int b = this.input.readUnsignedByte();

                        //    read the local table if present
                        this.currentFrame.hasLocalTable = ((b & 0x80) == 0x80);

                        this.currentFrame.interlaced = ((b & 0x40) == 0x40);

                        // Computed even without a local table: low bits 0b011 give 2 << 3 = 16
                        // entries.
                        this.currentFrame.localTableSize = (2 << (b & 0x07));

                        if(this.currentFrame.hasLocalTable) {
                            // When not rendering, the table's three bytes per entry are skipped
                            // instead of parsed.
                            if (this.renderFrames) this.localTable.loadTable(this.currentFrame.localTableSize, this.input);
                            else this.input.skip(this.currentFrame.localTableSize * 3);

                            this.activeTable = this.localTable;

                        }else{
                            this.activeTable = this.globalTable;
                        }

                        //    lzw
                        this.currentFrame.lzwMinCode = this.input.readUnsignedByte();

                        int num = this.frameIndex;
                        GraphicControl g = this.graphicControl;
                        boolean aTran = g.transparent;
                        int delay = g.delay;
                        int disp = g.disposal;
                        // The background index is always looked up in the global table, even when
                        // a local table is active.
                        int bIdx = this.globalTable.getEntry(this.backgroundIndex);

                        this.currentFrame.descriptor = new ImageDescriptor(num, x, y, w, h, aTran,
                                disp, aTran, bIdx, delay);
                        // Resets to defaults so the next frame uses them unless it has its own
                        // control extension.
                        this.graphicControl = new GraphicControl();

                        //    decode the image
                        if (this.renderFrames) {    //    decode the imaged data if required
                            //    get the pixel buffer from the frame consumer

                            ColorTable pixels = this.frameConsumer.decodeFrame(this.currentFrame.descriptor);
                            // Consumes LZW data from the current position into the consumer's
                            // pixel buffer.
                            this.decodeImage(pixels);

                            //    pass this frame to the consumer
                            if (!this.finished) this.frameConsumer.drawFrame(this.frameIndex);
                        }

                        // Skips any data sub-blocks left after decoding (all of them when not
                        // rendering) by their length bytes, up to the zero terminator.
                        while (!this.finished) {

                            int k = this.input.readUnsignedByte();
                            if(k == 0) break;
                            BufferedSource s = this.input;
                            long p = s.position;
                            s.position = p + k;
                        }

                        //    if random access store the end of the frame so we can move to a different frame easily
                        if (this.randomAccess) {
                            // Points just past the terminator; seekToFrame resumes parsing here.
                            long p = this.input.position;
                            this.currentFrame.endOffset = p;
                        }


                    } else { //    use frame description from tables
                        // Frame already recorded: its stored descriptor is reused and
                        // readFrameData moves past the descriptor and table.
                        this.currentFrame = this.frames.get(this.frameIndex - 1);
                        this.readFrameData();
                        while (!this.finished) {
                            int k = this.input.readUnsignedByte();
                            if(k == 0) break;
                            BufferedSource s = this.input;
                            long p = s.position;
                            s.position = p + k;
                        }
                    }

                    // Keeps the highest frame number seen, so replaying earlier frames never
                    // lowers it.
                    this.frameCount = Math.max(this.frameIndex, this.frameCount);
                    continue;
                default:
                    // Any byte other than an extension, image or terminator code is fatal.
                    throw new IOException(String.format("Block code=0x%1$02x", code));

            }
        }

    }

    /**
     * rs is a 1-based frame number and rc a count. With randomAccess, recorded frames rs to rs +
     * rc - 1, capped at frames.size(), are replayed from their stored offsets, e.g. rs 2 and rc 3
     * with 10 recorded frames render 2, 3 and 4; nothing is rendered when rs exceeds the recorded
     * count. Otherwise parsing continues from the current position for rc new frames, reading the
     * header first if needed, and rc 0 parses to the end.
     */
    public final void renderRange(int rs,int rc) throws IOException {

        if(this.randomAccess){

            int requestStart = rs;
            int size = this.frames.size();
            int requestFinish = (size < rs) ? 0 : Math.min(size,requestStart+rc-1);

            this.renderFrames = true;

            //    loop through the required frames
            while (!this.finished && requestStart <= requestFinish) {

                this.currentFrame = this.frames.get(requestStart - 1);

                this.frameIndex = this.currentFrame.index;
                // The +1 steps past the 0x2C byte, so readFrameData starts at the descriptor
                // fields.
                this.input.position = this.currentFrame.dataOffset + 1;

                this.readFrameData();

                requestStart++;
            }

            return;
        }

        if(!this.headerRead) readHeader();
        this.renderFrames = true;

        this.parseBlocks(rc);

    }

    /**
     * Parses ahead until fi frames exist, counting from the start or, when r is true, fi frames
     * past those already recorded. Parsing resumes at firstFramePos when nothing is recorded,
     * otherwise at the last frame's endOffset, and requests only the missing frames, e.g. 4
     * recorded and fi 6 parse 2 more. Nothing happens when fi does not exceed the recorded count.
     */
    public final void seekToFrame(int fi,boolean r) throws IOException {
        if(this.stopped) return;
        if(this.frameConsumer == null)
            throw new RuntimeException("Not ready an frameConsumer");

        if(!this.headerRead) this.readHeader();

        int currentFrameCount = this.frames.size();
        // Aligns frameIndex with the recorded frames so new image blocks get the next number and
        // are appended.
        this.frameIndex = currentFrameCount;

        if(r)  fi += currentFrameCount;
        if(fi > currentFrameCount){

            if(currentFrameCount == 0)  this.input.position = this.firstFramePos;
            else{
                FrameInfo fin = this.frames.get(currentFrameCount - 1);
                long pos = fin.endOffset;
                this.input.position = pos;
                fi -= this.frameIndex;
            }

            this.parseBlocks(fi);
        }
    }

    /**
     * Acts only with randomAccess. Once at least one frame has been parsed, a failure is logged
     * and marks the decoder stopped instead of propagating; with no frames it is rethrown.
     */
    public final void readFrame(int frIdx, boolean r, boolean drawable) throws IOException {

        if(!randomAccess) return;
        if(this.finished){
            if(this.frameCount < 1)
                throw new IOException("Parser has been finished");
            // With frames available, stopped makes seekToFrame return without parsing.
            this.stopped = true;
        }
        try {
            this.renderFrames = drawable;
            seekToFrame(frIdx, r);
        } catch (IOException e) {

            e.printStackTrace();

            if(this.frameCount < 1)
                throw e;

            this.stopped = true;
            String er = "Frame " + this.frameIndex + ": PARSE IS FAILED: " + e.getMessage();
            Log.e("AD_Lib", er);
        }
    }

    public final void readHeader() throws IOException {

        if(this.input == null)
            throw new RuntimeException("Not ready a input");

        if(this.tool == null)
            throw new RuntimeException("Not ready a tool module");


        //    6-byte signature - GIF87a or GIF89a (ascii) - now at pos=6
        String sig = this.input.readTag();
        if (!sig.equals("GIF")) throw new IOException("Sig: " + sig);

        this.version = this.input.readTag();
        if (!this.version.equals("87a") && !this.version.equals("89a"))
            throw new IOException("Ver: " + this.version);

        this.width = this.input.readShortLe();
        this.height = this.input.readShortLe();

        // 1) global ColorTable Used (bit 7) + bits per primary color (bit 4,5,6) + Sort Flag (bit 3)
        // 2) Size of global Color Table (bit 0,1,2)
        int b = this.input.readUnsignedByte();
        // Flags 0xF7, for example, give a global table of 2 << 7 = 256 entries.
        this.hasGlobalTable = ((b & 0x80) == 0x80);
        this.globalColorCount = (2 << (b & 0x07));
        this.backgroundIndex = this.input.readUnsignedByte();
        // The pixel aspect ratio byte is read and ignored.
        this.input.readUnsignedByte();

        if (this.hasGlobalTable) {
            this.globalTable.loadTable(this.globalColorCount, this.input);
        } else {
            // Without a global table the entries are filled with identity values 0 to 255.
            this.globalTable.resetDefault();
        }

        this.headerRead = true;
        if(this.randomAccess){
            long pos = this.input.position;
            // Records where the first block after the header starts, for seekToFrame.
            this.firstFramePos = pos;
        }

    }

    /**
     * Feeds buffered input to the native tool in window-sized pieces: each pass points the tool at
     * the unread part of the buffer, calls nextDecode, and advances position by how far the tool's
     * source offset moved. The loop repeats while nextDecode returns 1, throws on -1, and on 0
     * skips any bytes the tool reports as left over.
     */
    public final void decodeImage(ColorTable consumerTable) throws IOException {

        ImageDescriptor desc = this.currentFrame.descriptor;
        int minCode = this.currentFrame.lzwMinCode;
        FrameBuffer fbPixels = (FrameBuffer) consumerTable.table;
        ColorTable t = this.activeTable;
        ByteBuffer mainBuffer = fbPixels.pixels;

        // Primes the tool with the minimum code size, the consumer's pixel buffer with half its
        // byte capacity, and the active palette; any return other than 1 aborts the frame.
        if(((NativeTool) this.tool).initContext(minCode, mainBuffer, mainBuffer.capacity() / 2,
                (ByteBuffer) t.table, t.entryCount) != 1){
            throw new IOException("error message");
        }

        int ctFormat = consumerTable.entryCount;
        int ctSize = consumerTable.entrySize;
        int lsdW = this.width;
        int lsdH = this.height;
        int ctW = desc.width; //    image width
        int ctH = desc.height; //    image height
        int ctX = desc.left; //    image left
        int ctY = desc.top; //    image top
        boolean alpha = desc.transparent;
        int alphaIndex = this.currentFrame.control.transparentIndex;
        boolean interlaced = this.currentFrame.interlaced;
        //    call the native decoder
        this.tool.setOutputPixelInfo(ctFormat,ctSize,lsdW,lsdH,ctX,ctW,ctY,ctH,alpha,alphaIndex,interlaced);

        int result = 1;

        int toolOffset,outputBytes,remainByte;

        while (!this.finished && result == 1) {

            // Refills only once position has left the window; an empty refill means the data ended
            // mid-image.
            if(this.input.remaining() <= 0){
                this.input.fillBuffer();
                if(this.input.validBytes <= 0)
                    throw new IOException("IMAGE BLOCK IS INCORRECT END");

            }

            // Position inside the buffer, e.g. position 33000 with bufferStart 32768 gives 232;
            // validBytes is passed alongside as the filled length.
            toolOffset = (int) (this.input.position - this.input.bufferStart);
            outputBytes = this.input.validBytes;

            ((NativeTool) this.tool).setSourceBuffer(toolOffset, outputBytes);

            result = this.tool.nextDecode(this.input.buffer);

            // Moves position by the bytes the tool consumed, so the next pass or refill continues
            // after them.
            int skipVcount = ((NativeTool) this.tool).getSourceOffset() - toolOffset;
            this.input.skip(skipVcount);

        }

        if(result == -1) {
            throw new IOException("error message");
        }

        if(!this.finished && result == 0){
            remainByte = ((NativeTool) this.tool).getRemainByte();
            if(remainByte > 0)
                this.input.skip(remainByte);

        }
    }

    /**
     * Replays a recorded frame from its descriptor fields just past the 0x2C byte: skips the 9
     * descriptor bytes, handles the local table and the LZW code byte, then decodes with the
     * stored descriptor. Errors are logged rather than thrown.
     */
    public final void readFrameData() {

        BufferedSource stream = this.input;
        long savedPos = stream.position;

        try {

            ColorTable nextTable;

            FrameInfo frm = this.currentFrame;
            // Local color table
            if(frm.hasLocalTable){

                // skip the image descriptor, then load the local table
                if(this.renderFrames) {
                    // Nine descriptor bytes: four little-endian shorts and the flags byte.
                    stream.skip(9);

                    this.localTable.loadTable(this.currentFrame.localTableSize, this.input);

                    // Skips the LZW minimum code byte; the value stored in FrameInfo is used
                    // instead.
                    stream.skip(1);
                }else{

                    // Table bytes plus the 10 other bytes, e.g. 16 entries skip 48 + 10 = 58.
                    stream.skip((this.currentFrame.localTableSize * 3) + 10);
                }

                nextTable = this.localTable;

            }else{
                // Nine descriptor bytes plus the LZW code byte.
                stream.skip(10);

                nextTable = this.globalTable;

            }

            this.activeTable = nextTable;

            if (this.renderFrames) {    //    decode the imaged data if required

                ColorTable pixels = this.frameConsumer.decodeFrame(this.currentFrame.descriptor);

                this.decodeImage(pixels);

                //    pass this frame to the consumer
                if (!this.finished) this.frameConsumer.drawFrame(this.frameIndex);
            }
        } catch (IOException e) {
            String errStr = "Frame " + this.frameIndex + ": IMAGE BLOCK DATA ERROR: " +
                    e.getMessage();
            Log.e("AD_Lib", errStr);

            // Unless finished, the consumer still draws its current buffer and position jumps to
            // the first data sub-block, 10 bytes plus any local table past savedPos, where the
            // caller's sub-block skipping can resume.
            if (!this.finished) {

                //    display the existing frame
                if (this.renderFrames) this.frameConsumer.drawFrame(this.frameIndex);

                //    move to the next marker if there is a problem
                this.input.position = savedPos + 10 + (this.currentFrame.hasLocalTable ? this.currentFrame.localTableSize * 3L : 0);
            }
        }
    }

    /**
     * Extension labels that follow the 0x21 introducer.
     */
    private static final int EXT_APPLICATION = 0xff;
    private static final int EXT_GRAPHIC_CONTROL = 0xf9;
    private static final int EXT_COMMENT = 0xfe;
    private static final int EXT_PLAIN_TEXT = 0x01;

    /**
     * Block codes read at the top of the parse loop.
     */
    private static final int TERMINATOR = 0x3b;
    private static final int EXTENSIONS = 0x21;
    private static final int IMAGE_BLOCK = 0x2C;

}
