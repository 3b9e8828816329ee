/*
 * Gives script-level file and asset access. Text reads and writes go through an AppLauncher
 * instance, most other operations go through FileUtils, and assets are read through the
 * application context captured at construction. Every method except removeLines first calls the
 * inherited checkDestroyException. exists, deleteFile and copy turn their paths into absolute ones
 * with absolutePath before use.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.welririx.App;
import com.welririx.easyclick.StringDecryptor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * filesystem helper
 *
 */
public class FileHelper extends BaseAccessService {

    /**
     * Application context taken from App at construction; readAsset opens assets through it.
     */
    private Context context;
    private AppLauncher fileIo;
    public FileHelper(){
        context= App.getContext();
        fileIo=new AppLauncher();
    }


    public String read(File file){
        checkDestroyException();
        return fileIo.readTextFile(file);
    }

    public String read(String fullName){
        checkDestroyException();
        return read(new File(fullName));
    }

    public String readSegment(String fullName, int i){
        checkDestroyException();
        return FileUtils.readLine(fullName,i);
    }
    public void write(String content, String fullName){
        checkDestroyException();
        File file=new File(fullName);
        fileIo.writeTextFile(content,file);
    }



    /**
     * Copies the file to a sibling whose name adds a decrypted suffix, dropping the line at
     * 1-based position num and every line containing containStr when containStr is non-empty. The
     * copy is then renamed over the original. Example: lines a, b, c with num 2 and no filter
     * leave a, c, and a num of zero or less drops lines by content only. Returns false on any read
     * or write exception, otherwise the rename result.
     */
    public boolean removeLines(String fileName, int num, String containStr) {
        File inputFile = new File(fileName);
        File outputFile = new File(inputFile.getParentFile(),
                inputFile.getName()+StringDecryptor.decrypt(""));

        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile)));
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile)));
            String currentLine;

            int i=0;
            while ((currentLine = reader.readLine()) != null) {
                i++;
                if(num==i||(!TextUtils.isEmpty(containStr)&&currentLine.contains(containStr))){
                    continue;
                }
                // Every kept line is written back with a \n ending, whatever terminator it had in
                // the source.
                writer.write(currentLine + "\n");
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        finally {
            FileUtils.closeQuietly(reader);
            FileUtils.closeQuietly(writer);
        }
        // The rename runs after finally has closed the writer, so the buffered lines are flushed
        // to the copy before it replaces the original.
        return outputFile.renameTo(inputFile);
    }

    public void makeDirs(String dir){
        checkDestroyException();
        File file=new File(dir);
        file.mkdirs();
    }

    public void deleteDir(String dir){
        checkDestroyException();
        File file=new File(dir);
        FileUtils.clearDirectory(file);
    }

    public boolean exists(String path){
        checkDestroyException();
        return FileUtils.exists(absolutePath(path));
    }

    /**
     * Adds a trailing newline when one is missing so that consecutive appends land on separate
     * lines; the method returns true unconditionally.
     */
    public boolean append(String content, String path){
        checkDestroyException();
        if (!content.endsWith("\n")) {
            content += "\n";
        }
        FileUtils.appendToFile(path,content);
        return true;
    }

    public String readText(String path){
        checkDestroyException();
        // Reads from the app assets, not the file system, decoding with a decrypted encoding name
        // through readAsset.
        return readAsset(path,StringDecryptor.decrypt(""));
    }

    public boolean deleteFile(String path){
        checkDestroyException();
        return FileUtils.createFile(absolutePath(path));
    }

    public boolean copy(String from, String to){
        checkDestroyException();
        return FileUtils.copyFile(absolutePath(from),absolutePath(to));
    }

    public List<String> listFiles(String path){
        checkDestroyException();
        return FileUtils.readLines(path);
    }

    public String absolutePath(String path){
        checkDestroyException();
        return new File(path).getAbsolutePath();
    }

    /**
     * Opens filePath from the app's assets and decodes it with encode; an IOException, such as a
     * missing asset, returns an empty string.
     */
    public String readAsset(String filePath,String encode){
        checkDestroyException();
        try{
            return FileUtils.readString(context.getAssets().open(filePath),encode);
        }catch (IOException e){
            return "";
        }
    }

}
