package bellano.ftp;

import bellano.util.Messages;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * FTP client implementation.
 */
public class FTPClient {
	public static final int ASCII			= 1;
    public static final int BINARY			= 2;

    // client states
    private static final int IDLE		    = 0;
    private static final int CONNECTED		= 1;
    private static final int LOGEDIN        = 2;

    // EBCDIC translation table for downloads from MVS hosts.
    private final static int[] ebcdicArrayDownload =
      {  0x0,     0x1,    0x2,    0x3,    0x9c,   0x9,    0x86,   0x7f,
         0x97,    0x80,   0xa,    0xb,    0xc,    0xd,    0xe,    0xf,
         0x10,    0x11,   0x12,   0x13,   0x9d,   0x15,   0x8,    0x87,
         0x18,    0x19,   0x92,   0x8f,   0x1c,   0x1d,   0x1e,   0x1f,
         0x80,    0x81,   0x82,   0x83,   0x84,   0xa,    0x17,   0x1b,
         0x88,    0x89,   0x8a,   0x8b,   0x8c,   0x5,    0x6,    0x7,
         0x90,    0x91,   0x16,   0x93,   0x94,   0x95,   0x96,   0x4,
         0x98,    0x99,   0x9a,   0x9b,   0x14,   0x15,   0x9e,   0x1a,
         0x20,    0xa0,   0xa1,   0xa2,   0xa3,   0xa4,   0xa5,   0xa6,
         0xa7,    0xa8,   0x9b,   0x2e,   0x3c,   0x28,   0x2b,   0xb3,
         0x26,    0xa9,   0xaa,   0xab,   0xac,   0xad,   0xae,   0xaf,
         0xb0,    0xb1,   0x21,   0x24,   0x2a,   0x29,   0x3b,   0x5e,
         0x2d,    0x2f,   0xb2,   0xb3,   0xb4,   0xb5,   0xb6,   0xb7,
         0xb8,    0xb9,   0x7c,   0x2c,   0x25,   0x5f,   0x3e,   0x3f,
         0xba,    0xbb,   0xbc,   0xbd,   0xbe,   0xbf,   0xc0,   0xc1,
         0xc2,    0x60,   0x3a,   0x23,   0x40,   0x27,   0x3d,   0x22,
         0x60,    0x61,   0x62,   0x63,   0x64,   0x65,   0x66,   0x67,
         0x68,    0x69,   0xc4,   0xc5,   0xc6,   0xc7,   0xc8,   0xc9,
         0xca,    0x6a,   0x6b,   0x6c,   0x6d,   0x6e,   0x6f,   0x70,
         0x71,    0x72,   0xcb,   0xcc,   0xcd,   0xce,   0xcf,   0xd0,
         0xd1,    0x7e,   0x73,   0x74,   0x75,   0x76,   0x77,   0x78,
         0x79,    0x7a,   0xd2,   0xd3,   0xd4,   0x5b,   0xd6,   0xd7,
         0xd8,    0xd9,   0xda,   0xdb,   0xdc,   0xdd,   0xde,   0xdf,
         0xe0,    0xe1,   0xe2,   0xe3,   0xe4,   0x5d,   0xe6,   0xe7,
         0x7b,    0x41,   0x42,   0x43,   0x44,   0x45,   0x46,   0x47,
         0x48,    0x49,   0xe8,   0xe9,   0xea,   0xeb,   0xec,   0xed,
         0x7d,    0x4a,   0x4b,   0x4c,   0x4d,   0x4e,   0x4f,   0x50,
         0x51,    0x52,   0xee,   0xef,   0xf0,   0xf1,   0xf2,   0xf3,
         0x5c,    0x9f,   0x53,   0x54,   0x55,   0x56,   0x57,   0x58,
         0x59,    0x5a,   0xf4,   0xf5,   0xf6,   0xf7,   0xf8,   0xf9,
         0x30,    0x31,   0x32,   0x33,   0x34,   0x35,   0x36,   0x37,
         0x38,    0x39,   0xfa,   0xfb,   0xfc,   0xfd,   0xfe,   0xff };

    // EBCDIC translation table for uploads to MVS hosts.
    private final static int[] ebcdicArrayUpload =
      { 0x0,      0x1,    0x2,    0x3,    0x37,   0x2d,   0x2e,   0x2f,
        0x16,     0x5,    0x25,   0xb,    0xc,    0xd,    0xe,    0xf,
        0x10,     0x11,   0x12,   0x13,   0x3c,   0x15,   0x32,   0x26,
        0x18,     0x19,   0x3f,   0x27,   0x1c,   0x1d,   0x1e,   0x1f,
        0x40,     0x5a,   0x7f,   0x7b,   0x5b,   0x6c,   0x50,   0x7d,
        0x4d,     0x5d,   0x5c,   0x4e,   0x6b,   0x60,   0x4b,   0x61,
        0xf0,     0xf1,   0xf2,   0xf3,   0xf4,   0xf5,   0xf6,   0xf7,
        0xf8,     0xf9,   0x7a,   0x5e,   0x4c,   0x7e,   0x6e,   0x6f,
        0x7c,     0xc1,   0xc2,   0xc3,   0xc4,   0xc5,   0xc6,   0xc7,
        0xc8,     0xc9,   0xd1,   0xd2,   0xd3,   0xd4,   0xd5,   0xd6,
        0xd7,     0xd8,   0xd9,   0xe2,   0xe3,   0xe4,   0xe5,   0xe6,
        0xe7,     0xe8,   0xe9,   0xad,   0xe0,   0xbd,   0x5f,   0x6d,
        0x79,     0x81,   0x82,   0x83,   0x84,   0x85,   0x86,   0x87,
        0x88,     0x89,   0x91,   0x92,   0x93,   0x94,   0x95,   0x96,
        0x97,     0x98,   0x99,   0xa2,   0xa3,   0xa4,   0xa5,   0xa6,
        0xa7,     0xa8,   0xa9,   0xc0,   0x6a,   0xd0,   0xa1,   0x7,
        0x20,     0x21,   0x22,   0x23,   0x4,    0x14,   0x6,    0x17,
        0x8,      0x9,    0xa,    0x1b,   0x2c,   0x80,   0x3e,   0x1a,
        0x30,     0x31,   0x24,   0x33,   0x34,   0x35,   0x36,   0x28,
        0x38,     0x39,   0x3a,   0x3b,   0x29,   0x2a,   0x2b,   0x15,
        0xa0,     0xe1,   0x8e,   0x8f,   0x9a,   0x9b,   0x9c,   0x9d,
        0x9e,     0x9f,   0xaa,   0xab,   0xac,   0xad,   0xae,   0xaf,
        0xb0,     0xb1,   0xb2,   0x4f,   0xb4,   0xb5,   0xb6,   0xb7,
        0xb8,     0xb9,   0xba,   0xbb,   0xbc,   0xbd,   0xbe,   0xbf,
        0x70,     0x71,   0x72,   0x73,   0x74,   0x75,   0x76,   0x77,
        0x78,     0xfa,   0xca,   0xcb,   0xcc,   0xcd,   0xce,   0xcf,
        0x8a,     0x8b,   0x8c,   0x8d,   0xda,   0xdb,   0xdc,   0xdd,
        0xde,     0xdf,   0xea,   0xeb,   0xec,   0xed,   0xee,   0xef,
        0x90,     0x41,   0x42,   0x43,   0x44,   0x45,   0x46,   0x47,
        0x48,     0x49,   0x51,   0x52,   0x53,   0x54,   0x55,   0x56,
        0x57,     0x58,   0x59,   0x62,   0x63,   0x64,   0x65,   0x66,
        0x67,     0x68,   0x69,   0xfb,   0xfc,   0xfd,   0xfe,   0xff };

	private static Messages defaultResManager
		= new Messages("bellano.ftp.resource.ftp");

	protected boolean debugMode;
	protected Messages resManager = defaultResManager;

	protected InetAddress localHost;
	protected String host;
	protected int port;
	protected String userName;
	protected String password;
	protected int state = IDLE;
	protected int timeOut;
	protected Socket controlSocket;
	protected BufferedReader controlIn;
	protected PrintWriter controlOut;
	protected String remoteCurrentDir = "";
	protected String localCurrentDir = "";
	protected Vector remoteFileList;
	protected String serverOS = "";
	protected boolean restartable;
	protected int type = ASCII;
	protected boolean passive;
	protected int passivePort;

	protected int bytesRead;

	protected int restartCounter;
	protected int restartCount = 5;

	protected int bytesWrite;

	public boolean isDebug() {
		return debugMode;
	}

	public void setDebug(boolean debugMode) {
		this.debugMode = debugMode;
	}

	/**
	 * Gets the actual resource manager.
	 * @return the Messages object
	 */
	public Messages getResourceManager() {
		return resManager;
	}

	/**
	 * Sets the actual resource manager.
	 * @param resManager otherwise gets Illegal argument exception.
	 */
	public void setResourceManager(Messages resManager) {
		if (resManager == null) {
			throw new IllegalArgumentException("resManager == null");
		}
		this.resManager = resManager;
	}

	/**
  	 * Connects to the specified host at the default port.
	 *
     * @param host the name or the IP address of the remote host.
     *
     * @exception FTPException if connection fails.
     */
	public void connect(String host) throws FTPException {
		connect(host, 21);
	}

	/**
  	 * Connects to the specified host at a given port number.
	 *
     * @param host the name or the IP address of the remote host.
     * @param port the remote port
	 * @exception FTPException if connection fails.
	 */
	public void connect(String host, int port) throws FTPException {
		if (state == CONNECTED || state == LOGEDIN) {
			disconnect();
		}

		try {
			// store connection parameters
			this.host = new String(host);
			this.port = port;

			// create control connection
			controlSocket = new Socket(host, port);

			// store local host
			localHost = controlSocket.getLocalAddress();

			if (timeOut != 0) {
				controlSocket.setSoTimeout(timeOut);
			}

			// create input/output streams for control connection
			controlIn = new BufferedReader(
							new InputStreamReader(controlSocket.getInputStream()));
			controlOut = new PrintWriter(controlSocket.getOutputStream());

			// read welcome message
			Response response = readResponse();

			int responseCode = response.getResponse();

			// if response is an error message, close control connection
			if (responseCode == 4 ||
				responseCode == 5 ||
				responseCode == 0) {

				state = IDLE;

				controlIn.close();
				controlOut.close();
				controlSocket.close();

				throw new FTPException(resManager.getString("FTPE-03", host), response);
			}

			state = CONNECTED;
		}
		catch (UnknownHostException e) {
			debugPrintStackTrace(e);

			throw new FTPException(resManager.getString("FTPE-01", host));
		}
		catch (IOException e) {
			debugPrintStackTrace(e);

			throw new FTPException(resManager.getString("FTPE-02", host));
		}
	}

	/**
     * Logins to the remote FTP Server.
     *
     * @param userName user name to log in to the FTP server.
	 * @param password password to use the user name to log in to the FTP server.
     * @exception FTPException if the login process fail to execute.
     */
	public void login(String userName, String password) throws FTPException {
		if (state == CONNECTED) {
			// store login parameters, they might be needed later
			this.userName = userName;
			this.password = password;

			// login
			Response response = executeCommand("USER", userName);

			if (response.getResponse() == 3) {
				response = executeCommand("PASS", password);

				if (response.getResponse() != 2) {
					throw new FTPException(resManager.getString("FTPE-05", userName), response);
				}

				state = LOGEDIN;

				init();
			} else if (response.getResponse() == 2) {
				state = LOGEDIN;

				init();
			} else {
				throw new FTPException(resManager.getString("FTPE-04", userName), response);
			}
		} else if (state == IDLE) {
			throw new FTPIllegalStateException(resManager.getString("FTPE-1"));
		}
	}

	/**
     * Disconnects from the FTP Server.
     *
     * @exception FTPException if disconnect fails.
     */
	public void disconnect() throws FTPException {
		if (state == CONNECTED || state == LOGEDIN) {
			try {
				executeCommand("QUIT", null);

				// close streams and socket
				controlOut.close();
				controlIn.close();
				controlSocket.close();

				state = IDLE;
				remoteCurrentDir = "";
				if (remoteFileList != null) {
					if (!remoteFileList.isEmpty()) {
						remoteFileList.removeAllElements();
					}
				}

				serverOS = "UNIX";
			} catch (IOException e) {
				debugPrintStackTrace(e);

				serverOS = "UNIX";
			}
		} else if (state == IDLE) {
			throw new FTPIllegalStateException(resManager.getString("FTPE-1"));
		}
	}

	/**
	 * Returns the data transfer type.
	 * @return type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the data transfer type for file uploads and
	 * downloads.
	 * @param type
	 * @throws FTPException	if the data transfer type cannot be set
	 * @throws IllegalArgumentException	for invalid data transfer type
	 */
	public void setType(int type) throws FTPException {
		if (type != ASCII && type != BINARY) {
			throw new IllegalArgumentException("Invalid FTP transfer mode.");
		}

		// we are logged in, try to set data transfer type
		if (state == LOGEDIN) {
			Response response = executeCommand("TYPE", (type == ASCII ? "A" : "I"));

			if (response.getResponse() == 2) {
				this.type = type;
			} else {
				throw new FTPException(resManager.getString("FTPE-06", (type == ASCII ? "ASCII" : "BINARY")), response);
			}
		} else { // save type in order to set it in login
			this.type = type;
		}
	}

	/**
     * Returns the current working directory on the FTP Server
	 * for this session.
	 *
     * @return current working directory on remote system.
     */
	public String getRemoteCurrentDir() {
		return new String(remoteCurrentDir);
	}

	/**
     * Returns the directory listing of the current
	 * working directory for this session.
	 *
     * @return FileInfo Vector of directory listing.
	 * @exception FTPException if an error occurs while getting
	 * directory listing.
     * @see bellano.ftp.FileInfo
     */
	public Vector getRemoteFileList() throws FTPException {
		if (remoteFileList == null || remoteFileList.size() == 0) {
			doList();
		}

		return remoteFileList;
	}

	/**
     * Changes the working directory.
     *
	 * The new working directory name can be absolute
	 * or relative to the current working directory.
	 *
	 * @param newDir The name of the new working directory.
     * @exception FTPException if the remote directory doesn't
	 * exists, or the operation was not successful.
     * @exception IllegalArgumentException for null directory.
     */
	public void changeRemoteDir(String newDir) throws FTPException {
		if (newDir == null) {
			throw new IllegalArgumentException("newDir == null");
		}

		checkLogedIn();

		Response response = executeCommand("CWD", newDir);

		if (response.getResponse() != 2) {
			throw new FTPException(resManager.getString("FTPE-07", newDir));
		} else {
			doPWD();
			if (remoteFileList != null) {
				remoteFileList.removeAllElements();
			}
		}
	}

	/**
     * Makes a new directory on the remote server.
     *
     * @param dirName the name of the directory to make.
     * @exception FTPException if the operation was not successful.
     * @exception IllegalArgumentException for null dirName
     */
	public void makeRemoteDir(String dirName) throws FTPException {
		if (dirName == null) {
			throw new IllegalArgumentException("dirName == null");
		}

		checkLogedIn();

		Response response = executeCommand("MKD", dirName);

		if (response.getResponse() != 2) {
			throw new FTPException(resManager.getString("FTPE-08", dirName));
	 	} else {
			remoteFileList = null;
		}
	}

	/**
     * Deletes a remote directory.
     *
     * @param dirName the name of the directory to remove.
     * @exception FTPException if the operation is not successful.
     * @exception IllegalArgumentException for null dirName
     */
	public void deleteRemoteDir(String dirName) throws FTPException {
		if (dirName == null) {
			throw new IllegalArgumentException("dirName == null");
		}

		checkLogedIn();

		Response response = executeCommand("RMD", dirName);

		if (response.getResponse() != 2) {
			throw new FTPException(resManager.getString("FTPE-09", dirName), response);
		} else {
			remoteFileList = null;
		}
	}

	/**
	 * Deletes a file on the remote server.
	 * @param fileName the name of the file to delete
     * @exception FTPException if the operation is not successful.
     * @exception IllegalArgumentException for null fileName
	 */
	public void deleteRemoteFile(String fileName) throws FTPException {
		if (fileName == null) {
			throw new IllegalArgumentException("fileName == null");
		}

		checkLogedIn();

		Response response = executeCommand("DELE", fileName);

		if (response.getResponse() != 2) {
			throw new FTPException(resManager.getString("FTPE-10", fileName), response);
		} else {
			remoteFileList = null;
		}
	}

	/**
     * Renames a file or a directory on the remote host.
     *
     * @param oldName the old name of the file or directory.
     * @param newName the new name of the file or directory.
     * @exception FTPException if the operation is not successful.
     * @exception IllegalArgumentException for null oldName and newName
     */
	public void renameRemote(String oldName, String newName) throws FTPException {
		if (oldName == null) {
			throw new IllegalArgumentException("oldName == null");
		}

		if (newName == null) {
			throw new IllegalArgumentException("newName == null");
		}

		checkLogedIn();

		// determine the remote system is ready for renaming
		Response response = executeCommand("RNFR", oldName);

		if (response.getResponse() != 3) {
			executeCommand("ABOR", null);
			throw new FTPException(resManager.getString("FTPE-11", oldName));
		}

		response = executeCommand("RNTO", newName);

		if (response.getResponse() != 2) {
			throw new FTPException(resManager.getString("FTPE-12", oldName, newName), response);
		} else {
			remoteFileList = null;
		}
	}

	/**
	 * Downloads a file from the remote host
	 * according to actual restart setting.
     * @param fileName file to download from the remote host.
	 * @exception FTPException if the operation is not successful.
     * @exception IllegalArgumentException for null fileName
	 */
	public void getFile(String fileName) throws FTPException {
		getFile(fileName, fileName);
	}

	/**
	 * Download a file from the remote host
	 * according to actual restart setting.
     * @param fileName file name to download from the remote host.
     * @param localFileName new local name of the downloaded file.
	 * @exception FTPException if the operation is not successful.
     * @exception IllegalArgumentException for null fileName and localFileName
	 */
	public void getFile(String fileName, String localFileName) throws FTPException {
		if (fileName == null) {
			throw new IllegalArgumentException("fileName == null");
		}

		if (localFileName == null) {
			throw new IllegalArgumentException("localFileName == null");
		}

		checkLogedIn();

		boolean switchBinary = false;
		if (type == ASCII) {
			if (serverOS.equals("MVS")) {
				switchBinary = true;
				// Host should switch to binary mode in IBM specific OS/390
				setType(BINARY);
			}
		}

		RandomAccessFile raFileOut = null;
		ServerSocket serverSoc = null;
		Socket dataSoc = null;
		bytesRead = 0;

		restartCounter = 0;

		boolean restart = false;
		// saving current remote directory
			String remoteCurrentDir = this.remoteCurrentDir;
		if (passive) {
			doPassive();

			try {
				// create new passive socket
				dataSoc = new Socket(host, passivePort);

				// set timeout on data connection
				if (timeOut != 0) {
					dataSoc.setSoTimeout(timeOut);
				}
			}
			catch (IOException e) {
				debugPrintStackTrace(e);

				throw new FTPException(resManager.getString("FTPE-13", fileName));
			}

			// execute retrieve file command
			Response response = executeCommand("RETR", fileName);

			// exchange data over data connection
			if (response.getResponse() == 1) {
				try {
					// get data in socket
					InputStream in = dataSoc.getInputStream();
					byte[] b = new byte[1024];
					int r = 0;

					// create output stream
					String currentDir = getLocalCurrentDir();

					String outFileName = new String(currentDir + File.separatorChar + localFileName);

					raFileOut = new RandomAccessFile(outFileName, "rw");
					raFileOut.setLength(0);
					try {
						while ((r = in.read(b)) != -1) {
							// write data to local file
							try {
								if (serverOS.equals("MVS")) {
									for (int i = 0; i < r; i++) {
										// EBCDIC data from MVS translated for the local host
										if (b[i] <= -1) {
											b[i] = (byte)(ebcdicArrayDownload[256 - Math.abs(b[i])]);
										} else {
											b[i] = (byte)(ebcdicArrayDownload[b[i]]);
										}
									}
								}

								raFileOut.write(b, 0, r);
							} catch (IOException e) {
								debugPrintStackTrace(e);

								in.close();
								raFileOut.close();

								throw new FTPException(resManager.getString("FTPE-14", localFileName));
							}

							// add data size stored in b to total size
							// note r is less then or equal to size of b
							bytesRead += r;
						}
					}
					catch (IOException e) {
						debugPrintStackTrace(e);

						restart = true;
					}

					if (restart && !serverOS.equals("MVS") && restartable) {
						restart(raFileOut, remoteCurrentDir, fileName);
					} else if (restart) {
						raFileOut.close();

						throw new FTPException(resManager.getString("FTPE-13", fileName));
					}

					// close streams
					in.close();
					raFileOut.close();

					// get response
					readResponse();

					if (!serverOS.equals("MVS")) {
						if (restartCounter > 0) {
							String currentDirName = new String(remoteCurrentDir + "/");
							changeRemoteDir(currentDirName);
						}
					}

					if (switchBinary) {
						setType(ASCII);
					}

					return;
				}
				catch (IOException e) {
					debugPrintStackTrace(e);

					throw new FTPException(resManager.getString("FTPE-13", fileName));
				}
			} else {
				// close data connection
				try {
					dataSoc.close();
				}
				catch (IOException e) {
					debugPrintStackTrace(e);
				}

				throw new FTPException(resManager.getString("FTPE-13", fileName), response);
			}
		} else {
			try {
				// start local port for data transfer
				serverSoc = new ServerSocket(0, 50, localHost);

				// set timeout on data connection
				if (timeOut != 0) {
					serverSoc.setSoTimeout(timeOut);
				}
			}
			catch (IOException e) {
				debugPrintStackTrace(e);

				throw new FTPException(resManager.getString("FTPE-13", fileName));
			}

			setDataPort(serverSoc);

			// execute retrieve file command
			Response response = executeCommand("RETR", fileName);

			// exchange data over data connection
			if (response.getResponse() == 1) {
				BufferedInputStream in;

				try {
					dataSoc = serverSoc.accept();

					// get data in socket
					in = new BufferedInputStream(dataSoc.getInputStream());
				}
				catch (IOException e) {
					debugPrintStackTrace(e);

					throw new FTPException(resManager.getString("FTPE-13", fileName));
				}

				try {
					byte[] b = new byte[1024];
					int r = 0;

					// create output stream
					String currentDir = getLocalCurrentDir();

					String outFileName = new String(currentDir + File.separatorChar + localFileName);

					DataOutputStream vout = new DataOutputStream(new FileOutputStream(outFileName));
			
					try {
						while (r != -1) {
							r = in.read(b);

							if (r == -1) {
								break;
							}

							// writing data to local file
							try {
								if (serverOS.equals("MVS")) {
									for (int i = 0; i < r; i++) {
										// EBCDIC data from MVS translated for the local host
										if (b[i] <= -1) {
											b[i] = (byte)(ebcdicArrayDownload[256 - Math.abs(b[i])]);
										} else {
											b[i] = (byte)(ebcdicArrayDownload[b[i]]);
										}
									}
								}

								vout.write(b, 0, r);
							} catch (IOException e) {
								debugPrintStackTrace(e);

								dataSoc.close();
								vout.close();

								throw new FTPException(resManager.getString("FTPE-14", localFileName));
							}

							// add data size stored in b to total size
							// note r is less then or equal to size of b
							bytesRead += r;
						}
					}
					catch (Throwable e) {
						if (e instanceof FTPException) {
							throw (FTPException) e;
						}

						in.close();
						dataSoc.close();

						restart = true;
					}

					if (restart && !serverOS.equals("MVS") && restartable) {
						restart(vout, remoteCurrentDir, fileName);
					} else if (restart) {
						vout.close();

						throw new FTPException(resManager.getString("FTPE-13", fileName));
					}

					in.close();
					vout.close();
					dataSoc.close();
					serverSoc.close();

					readResponse();

					if (!serverOS.equals("MVS")) {
						if (restartCounter > 0) {
							String currentDirName = new String(remoteCurrentDir + "/");
							changeRemoteDir(currentDirName);
						}
					}
				}
				catch (IOException e) {
					debugPrintStackTrace(e);

					throw new FTPException();
				}
			} else {
				// close data connection
				try {
					serverSoc.close();
				}
				catch (IOException e) {
					debugPrintStackTrace(e);
				}

				throw new FTPException(resManager.getString("FTPE-13", fileName), response);
			}
		}

		if (switchBinary) {
			setType(ASCII);
		}
	}

	/**
     * Uploads a file to the remote host.
     *
     * @param fileName file to upload.
     * @exception FTPException if the operation is not
	 * successful.
     */
	public void putFile(String fileName) throws FTPException {
		putFile(fileName, fileName);
	}

	/**
     * Uploads a file to the remote host with a new name.
     *
     * @param fileName file to upload.
     * @param remoteFileName a new name for the uploaded
	 * file on the remote host.
     * @exception FTPException if the operation is not
	 * successful.
     * @exception IllegalArgumentException for null fileName and remoteFileName
     */
	public void putFile(String fileName, String remoteFileName) throws FTPException {
		if (fileName == null) {
			throw new IllegalArgumentException("fileName == null");
		}

		if (remoteFileName == null) {
			throw new IllegalArgumentException("remoteFileName == null");
		}

		checkLogedIn();

		boolean switchBinary = false;

		if (type == ASCII) {
			if (serverOS.equals("MVS")) {
				switchBinary = true;
				// Host should switch to binary mode in mainframe OS
				setType(BINARY);
			}
		}

		ServerSocket serverSoc = null;
		Socket dataSoc = null;
		bytesWrite = 0;

		// create input stream from local file
		String currentDir = getLocalCurrentDir();

		String localFileName = new String(currentDir + File.separatorChar + fileName);
		DataInputStream fis = null;
		try {
			fis = new DataInputStream(new FileInputStream(localFileName));
		} catch (Exception e) {
			debugPrintStackTrace(e);

			throw new FTPException(resManager.getString("FTPE-15", fileName));
		}

		if (!passive) {
			try {
				// start local port for data transfer
				serverSoc = new ServerSocket(0, 50, localHost);

				// set timeout on data connection
				if (timeOut != 0) {
					serverSoc.setSoTimeout(timeOut);
				}
			}
			catch (IOException e) {
				debugPrintStackTrace(e);

				closeQuietly(fis);

				throw new FTPException(resManager.getString("FTPE-16", fileName));
			}

			setDataPort(serverSoc);

			// excute store command
			Response response = executeCommand("STOR", remoteFileName);

			// exhange data over data connection
			if (response.getResponse() == 1) {
				OutputStream out;

				try {
					dataSoc = serverSoc.accept();

					// send data
					out = dataSoc.getOutputStream();
				}
				catch (IOException e) {
					debugPrintStackTrace(e);

					closeQuietly(fis);

					throw new FTPException(resManager.getString("FTPE-16", fileName));
				}

				try {
					byte[] b = new byte[1024];
					int r = 0;

					// transfer data
					while ((r = fis.read(b)) > 0) {
						// local data translated to EBCDIC for MVS
						if (serverOS.equals("MVS")) {
							for (int i = 0; i < r; i++) {
								if (b[i] <= -1) {
									b[i] = (byte)(ebcdicArrayUpload[256 - Math.abs(b[i])]);
								} else {
									b[i] = (byte)(ebcdicArrayUpload[b[i]]);
								}
							}
						}

						out.write(b, 0, r);

						// add data size stored in b to total size
						// note r is less then or equal to size of b
						bytesWrite += r;
					}

					// close streams
					fis.close();
					out.close();
					dataSoc.close();
					serverSoc.close();

					readResponse();
				}
				catch (IOException e) {
					debugPrintStackTrace(e);

					try {
						fis.close();
						dataSoc.close();
						serverSoc.close();

						readResponse();
					}
					catch (Exception rdE) {
						debugPrintStackTrace(rdE);
					}

					throw new FTPException(resManager.getString("FTPE-16", fileName));
				}
			} else {
				// close data connection
				try {
					serverSoc.close();
				}
				catch (IOException e) {
					debugPrintStackTrace(e);
				}

				closeQuietly(fis);

				throw new FTPException(resManager.getString("FTPE-16", fileName), response);
			}
		} else { // PASSIVE

			doPassive();

			try {
				// create new passive socket
				dataSoc = new Socket(host, passivePort);
			}
			catch (IOException e) {
				debugPrintStackTrace(e);

				closeQuietly(fis);

				throw new FTPException(resManager.getString("FTPE-16", fileName));
			}

			// execute store file command
			Response response = executeCommand("STOR", remoteFileName);

			// exchange data over data connection
			if (response.getResponse() == 1) {
				try {
					// send data in socket
					OutputStream out = dataSoc.getOutputStream();
					byte[] b = new byte[1024];

					// transfer data
					int r = 0;

					while ( (r = fis.read(b)) > 0) {
						// local data translated to EBCDIC for MVS
						if (serverOS.equals("MVS")) {
							for (int i = 0; i < r; i++) {
								if (b[i] <= -1) {
									b[i] = (byte)(ebcdicArrayUpload[256 - Math.abs(b[i])]);
								} else {
									b[i] = (byte)(ebcdicArrayUpload[b[i]]);
								}
							}
						}

						out.write(b, 0, r);

			            bytesWrite += r;
					}

					// close streams
					fis.close();
					out.close();
					dataSoc.close();

				    readResponse();
				}
				catch (IOException e) {
					try {
						fis.close();
						dataSoc.close();

						readResponse();
					}
					catch (Exception rdE) {
						debugPrintStackTrace(rdE);
					}

					throw new FTPException(resManager.getString("FTPE-15", fileName));
				}
			} else {
				// close data connection
				try {
					dataSoc.close();
				}
				catch (IOException e) {
					debugPrintStackTrace(e);
				}

				closeQuietly(fis);

				throw new FTPException(resManager.getString("FTPE-16", fileName), response);
			}
		}

		if (switchBinary) {
			setType(ASCII);
		}

		remoteFileList = null;
	}

	/**
     * Creates an empty file on the remote host. It fails while the file exists, so the file
     * can serve as a lock.
     *
     * @param fileName the name of the new file.
     * @exception FTPException if the file exists or cannot be stored.
     */
	public void createFile(String fileName) throws FTPException {
		checkLogedIn();

		Response response = executeCommand("SIZE", fileName);

		if (response.getResponse() == 2) {
			throw new FTPException(resManager.getString("FTPE-16", fileName), response);
		}

		ServerSocket serverSoc = null;
		Socket dataSoc = null;

		try {
			if (passive) {
				doPassive();
				dataSoc = new Socket(host, passivePort);
			} else {
				serverSoc = new ServerSocket(0, 50, localHost);
				setDataPort(serverSoc);
			}

			// store no data
			response = executeCommand("STOR", fileName);

			if (response.getResponse() == 1 && dataSoc == null) {
				dataSoc = serverSoc.accept();
			}

			if (dataSoc != null) {
				dataSoc.close();
			}
			if (serverSoc != null) {
				serverSoc.close();
			}

			if (response.getResponse() == 1) {
				response = readResponse();
			}
		}
		catch (IOException e) {
			debugPrintStackTrace(e);

			throw new FTPException(resManager.getString("FTPE-16", fileName));
		}

		if (response.getResponse() != 2) {
			throw new FTPException(resManager.getString("FTPE-16", fileName), response);
		}

		remoteFileList = null;
	}

	/**
     * Aborts the file upload or download process.
     *
     * @exception FTPException if the operation was not
	 * successful.
     */
	public void abort() throws FTPException {
		if (state == CONNECTED || state == LOGEDIN) {
			Response response = executeCommand("ABOR");

			if (response.getResponse() != 2) {
				throw new FTPException(resManager.getString("FTPE-17", "ABOR"), response);
			}
		} else {
			throw new FTPIllegalStateException(resManager.getString("FTPE-1"));
		}
	}

	/**
     * Switches the file transfers to active mode.
     *
	 * @param socksProxyHost host name or IP address of a firewall
     * @param socksProxyPort port number that socks proxy server is listening at
     * @exception IllegalArgumentException if a host is already set
	 * or the port number is not in range.
     */
	public void configureSocks(String socksProxyHost, int socksProxyPort) {
		if (host != null) {
			throw new IllegalArgumentException("socksProxyHost == null");
		}

		// check port number
		if (socksProxyPort < 0 || socksProxyPort > 65535) {
			throw new IllegalArgumentException("Illegal TCP/IP port.");
		}

		System.setProperty("socksProxyHost", socksProxyHost);
		System.setProperty("socksProxyPort", String.valueOf(socksProxyPort));

		setPassive(false);
	}

	/**
     * Send a command to the FTP Server.
     *
     * @param param the command to sent to the FTP Server.
	 * @return the FTP server's response
	 * @exception FTPException if the command execution was not succesful.
     * @exception IllegalArgumentException for null parameter
     */
	public Response quote(String param) throws FTPException {
		if (param == null) {
			throw new IllegalArgumentException("param == null");
		}

		checkLogedIn();

		Response response = executeCommand(param);

		if (response.getResponse() != 2) {
			throw new FTPException(resManager.getString("FTPE-17", param), response);
		} else {
			return response;
		}
	}

	/**
     * Sends a site subcommand to the FTP Server.
     *
     * @param param the complete subcommand.
	 * @return the FTP server's response
	 * @exception FTPException if the command execution was not successful.
     * @exception IllegalArgumentException for null parameter
     */
	public Response site(String param) throws FTPException {
		if (param == null) {
			throw new IllegalArgumentException("param == null");
		}

		checkLogedIn();

		Response response = executeCommand("SITE", param);

		if (response.getResponse() != 2) {
			throw new FTPException(resManager.getString("FTPE-18", param), response);
		} else {
			return response;
		}
	}

	/**
	 * Asks the status of the FTP server.
	 * @return the FTP server's response
	 * @exception FTPException if the operation is not successful.
	 */
	public Response status() throws FTPException {
		checkLogedIn();

		Response response = executeCommand("STAT");

		if (response.getResponse() == 2) {
			return response;
		} else {
			throw new FTPException(resManager.getString("FTPE-17", "STAT"), response);
		}
	}

	/**
	 * Returns the FTP server's operating system name.
	 * @return the FTP server's response
	 * @exception FTPException if the operation is not successful.
	 */
	public Response system() throws FTPException {
		checkLogedIn();

		Response response = executeCommand("SYST");

		if (response.getResponse() == 2) {
			return response;
		} else {
			throw new FTPException(resManager.getString("FTPE-17", "SYST"), response);
		}
	}

	/**
	 * Gets the local working directory.
     * @return the name of the local working directory.
     */
	public String getLocalCurrentDir() {
		return new String(localCurrentDir);
	}

	/**
	 * Gets the local directory listing.
     * @return the directory listing as FileInfo Vector.
     * @see bellano.ftp.FileInfo
     */
	public Vector getLocalFileList() {
		String[] fileNameList = null;

		String currentDir = getLocalCurrentDir();

		if (currentDir.length() == 0 || currentDir.charAt(currentDir.length() - 1) == File.separatorChar) {
			currentDir += ".";
		}

		File localDir = new File(currentDir);

		fileNameList = localDir.list();

		Vector fileList = new Vector();

		for (int i = 0; i < fileNameList.length; i++) {
			FileInfo fileInfo = createLocalDescription(fileNameList[i], currentDir);

			fileList.addElement(fileInfo);
		}

		return fileList;
	}

	/**
	 * Changes the current local directory.
	 * @param dir the directory to change to.
	 * @throws FTPException if the specified directory name is invalid.
	 */
	public void changeLocalDir(String dir) throws FTPException {
		if (dir.equals(".")) {
			return;
		} else if(dir.equals("..")) {
			String currentDirName = getLocalCurrentDir();

			File currentDirFile = new File(currentDirName);

			String parentDirName = currentDirFile.getParent();

			if (parentDirName != null)	{
				this.localCurrentDir = parentDirName;
				return;
			} else {
				throw new FTPException(resManager.getString("FTPE-19", ".."));
			}
		} else { // filename = directory
			String currentDirName = getLocalCurrentDir();
			File currentDirFile = new File(currentDirName);

			File choseDirFile = new File(dir);

			// remove a trailing backslash from the current directory name
			if (currentDirName.endsWith("\\")) {
				currentDirName = new String(currentDirName.substring(0, currentDirName.length() - 1));
			}

			if (choseDirFile.isAbsolute()) { // select file is absolute
				if (choseDirFile.isDirectory()) {
					// choseDirFile  is directory
					this.localCurrentDir = dir;
					return;
				}
			}
			else if (choseDirFile.equals("..")){
				// choseDirFile ="../......"
				String parentDirName = currentDirFile.getParent();

				if (parentDirName != null)	{
					// parentDirName  is directory
					this.localCurrentDir = parentDirName;
					return;
				}
			} else { // choseDirFile is relative
				File dirFile = new File(currentDirName + File.separatorChar + dir);

				if (dirFile.isDirectory()) {
					// dirFile  is directory
					String fullPathDirName = new String(currentDirName + File.separatorChar + dir);

					if (fullPathDirName != null) {
						this.localCurrentDir = fullPathDirName;
						return;
					}
				}
			}

			throw new FTPException(resManager.getString("FTPE-19", dir));
		}
	}

	/**
     * Makes a new directory on the local system.
     *
     * @param dirName the name of the directory to make.
     * @exception FTPException if the operation is not successful.
     */
	public void makeLocalDir(String dirName) throws FTPException   {
		String currentDir = getLocalCurrentDir();

		File f = new File(currentDir + File.separatorChar + dirName);

		if (!f.exists()) {
			if (f.mkdirs()) {
				debugPrint(new StringBuffer("Directory ").append(dirName).append(" created successfully.").toString());
			} else {
				throw new FTPException(resManager.getString("FTPE-23", dirName));
			}
		} else {
			throw new FTPException(resManager.getString("FTPE-24", dirName));
		}
	}

	/**
	 * Deletes a directory from the local system.
	 * Doesn't do a recursive delete, only deletes
	 * empty directories.
	 * @param dirName the name of the directory to delete
	 * @throws FTPException if the directory cannot be deleted
	 */
	public void deleteLocalDir(String dirName) throws FTPException   {
		String currentDir = getLocalCurrentDir();

		File f = new File(currentDir + File.separatorChar + dirName);

		if (f.exists()) {
			if (f.isDirectory())
			{
				if (f.delete()) {
					debugPrint(new StringBuffer("Directory ").append(dirName).append(" deleted successfully").toString());
				} else  {
					throw new FTPException(resManager.getString("FTPE-20", dirName));
				}
			} else  {
				throw new FTPException(resManager.getString("FTPE-21", dirName));
			}
		} else {
			throw new FTPException(resManager.getString("FTPE-22", dirName));
		}
	}

	/**
	 * Deletes a file on the local system.
	 * @param fileName the name of the file to delete
	 * @throws FTPException if the file cannot be deleted
	 */
	public void deleteLocalFile(String fileName) throws FTPException   {
		String currentDir = getLocalCurrentDir();

		File f = new File(currentDir + File.separatorChar + fileName);

		if (f.exists()) {
			if (f.isFile()) {
				if (f.delete()) {
					debugPrint(new StringBuffer("File ").append(fileName).append(" deleted successfully.").toString());
				} else  {
					throw new FTPException(resManager.getString("FTPE-25", fileName));
				}
			} else {
				throw new FTPException(resManager.getString("FTPE-26", fileName));
			}
		} else {
			throw new FTPException(resManager.getString("FTPE-27", fileName));
		}
	}

	/**
     * Renames a file or a directory on the local host.
     *
     * @param oldName the old name of the file or directory.
     * @param newName the new name of the file or directory.
     * @exception FTPException if the operation is not successful.
     */
	public void renameLocal(String oldName, String newName) throws FTPException   {
		String currentDir = getLocalCurrentDir();

		File newFile = new File(newName);

		if (newFile.isAbsolute()) {
			throw new FTPException(resManager.getString("FTPE-28", oldName, newName));
		} else {
			File oldFile = new File(currentDir + File.separatorChar + oldName);

			newFile = new File(currentDir + File.separatorChar + newName);

			if (oldFile.exists()) {
				if (oldFile.renameTo(newFile)) {
					debugPrint(new StringBuffer().append(oldName).append("renamed to ").append(newName).append(" successfully.").toString());
				} else  {
					throw new FTPException(resManager.getString("FTPE-29", oldName, newName));
				}
			} else {
				// file not exist
				throw new FTPException(resManager.getString("FTPE-30", oldName));
			}
		}
	}

	/**
	 * Reads and returns a response from the
	 * FTP server for the lastly issued an FTP command.
	 * @return response read from the remote server
	 */
	protected Response readResponse() {
		StringBuffer receivedMessage = new StringBuffer("");
		String line;

		try {
			do {
				line = controlIn.readLine();

				debugPrint(line);

				if (line != null) {
					receivedMessage.append(line).append("\n");
				} else {

					// server has closed control connection,
					// clean all possible data of the current session

					remoteCurrentDir = "";
					if (remoteFileList != null) {
						if (!remoteFileList.isEmpty()) {
							remoteFileList.removeAllElements();
						}
					}

					state = IDLE;

					return new Response(0, "");
				}
			} while (!isLastLineOfReply(line));
		}
		catch (IOException e) {
			debugPrintStackTrace(e);

			// server has closed control connection,
			// clean all possible data of the current session

			remoteCurrentDir = "";
			if (remoteFileList != null) {
				if (!remoteFileList.isEmpty()) {
					remoteFileList.removeAllElements();
				}
			}

			state = IDLE;

			return new Response(0, "");
		}
		catch (Exception e) {
			debugPrintStackTrace(e);

			return new Response(0, "");
		}

		// the first digit of the reply code
		return new Response(Integer.parseInt(line.substring(0, 1)), receivedMessage.toString());
	}

	/**
	 * Checks if the specified String is the last line of an FTP response.
	 * @param str String to check
	 * @return true if the specified String is the last line of an FTP response.
	 * false otherwise
	 */
	protected boolean isLastLineOfReply(String str) {
		if (str != null &&
			str.length() >= 4 &&
			Character.isDigit(str.charAt(0)) &&
			Character.isDigit(str.charAt(1)) &&
			Character.isDigit(str.charAt(2)) &&
			str.charAt(3) == ' ') {

			return true;
		}

		return false;
	}

	/**
     * Executes an FTP command specified by the parameter.
     *
     * @param command the FTP command to be send to the FTP server.
	 * @return response returned by the server as a response to the lastly sent command
     */
	protected Response executeCommand(String command) {
		return executeCommand(command, null);
	}

	/**
     * Executes the FTP command specified by the parameters.
     *
	 * @param command the FTP command to be send to the FTP server.
     * @param param the parameter of the FTP command to be send to the FTP server.
	 * @return response returned by the server as a response to the given command and
	 * parameters.
     */
	protected Response executeCommand(String command, String param) {
		String line = createCommand(command, param);

		// write command
		controlOut.print(line);

		// flush stream
		controlOut.flush();

		debugPrint(line);

		return readResponse();
	}

	/**
     * Creates a complete FTP command.
     *
     * @param command the FTP command
	 * @param param FTP command options
	 * @return the complete FTP command
     */
	protected String createCommand(String command, String param) {
		if (containsLineBreak(command) || containsLineBreak(param)) {
			throw new IllegalArgumentException("FTP command contains a line break.");
		}

		if (param == null) {
			return new StringBuffer(String.valueOf(command)).append("\r\n").toString();
		} else {
			return new StringBuffer(String.valueOf(command)).append(" ").append(param).append("\r\n").toString();
		}
    }

	private static boolean containsLineBreak(String str) {
		return str != null && (str.indexOf('\r') >= 0 || str.indexOf('\n') >= 0);
	}

	private void closeQuietly(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			debugPrintStackTrace(e);
		}
	}

	/**
	 * Identifies OS name of the current FTP server.
	 * @exception FTPException if the operation is not successful.
	 */
	protected void setSystem() throws FTPException   {
		checkLogedIn();

		Response response = executeCommand("SYST", null);

		if (response.getResponse() == 2) {
			this.serverOS = response.getStringResponse();

			// MVS
			this.serverOS = (response.getStringResponse().toUpperCase().indexOf("MVS") < 0 ?
				this.serverOS : "MVS");

			// VM
			this.serverOS = (response.getStringResponse().toUpperCase().indexOf("VM") < 0 ?
				this.serverOS : "VM");

			// OS/400
			this.serverOS = (response.getStringResponse().toUpperCase().indexOf("OS/400") < 0 ?
				this.serverOS : "OS/400");

			// WINDOWS
			this.serverOS = (response.getStringResponse().toUpperCase().indexOf("WINDOWS") < 0 ?
				this.serverOS : "WINDOWS");
		} else {
			throw new FTPException(resManager.getString("FTPE-17", "SYST"), response);
		}
	}

	/**
	 * Gets the actual working directory of the current FTP server.
	 * @exception FTPException if the operation is not successful.
	 */
	protected void doPWD() throws FTPException   {
		checkLogedIn();

		Response response = executeCommand("PWD", null);

		if (response.getResponse() == 2) {
			// a quoted directory name is expected e. g.:
			// 257 "/" is your current directory.

			StringTokenizer st = new StringTokenizer(response.getStringResponse(), "\"");

			if (st.countTokens() < 2) {
				remoteCurrentDir = "";
			} else {
			    // skip the first portion of the response
			    st.nextToken();

			    this.remoteCurrentDir = st.nextToken();
			}
	  	} else {
			throw new FTPException(resManager.getString("FTPE-17", "PWD"), response);
		}
	}

	/**
     * Checks whether "restartable file transfer" feature is
	 * enable on current FTP server.
	 * @exception FTPException if the client is not logged in
	 */
	protected void checkRestartable() throws FTPException   {
		checkLogedIn();

		Response response = executeCommand("REST", "0");

		if (response.getResponse() == 3) {
			executeCommand("ABOR", null);
			restartable = true;

			debugPrint("Restartable feature is able");
		} else {
			restartable = false;

			debugPrint("Restartable feature is disable");
		}
	}

	/**
     * Sets the file transfer mode to passive
	 * or back to active.
	 * @param passive true if passive mode, false if active mode
     */
	protected void setPassive(boolean passive) {
		this.passive = passive;
	}

	protected void doList() throws FTPException   {
		checkLogedIn();

		Vector fileList = null;

		if (!passive) {
			ServerSocket serverSoc = null;
			Socket dataSoc = null;

			try {
				// start local port for data transfer
				serverSoc = new ServerSocket(0, 50, localHost);

				// set timeout on data connection
				if (timeOut != 0) {
					serverSoc.setSoTimeout(timeOut);
				}
			} catch (IOException e) {
				debugPrintStackTrace(e);

				throw new FTPException(resManager.getString("FTPE-17", "LIST"));
			}

			setDataPort(serverSoc);

			Response response = executeCommand("LIST");

			if (response.getResponse() == 1) {
				BufferedReader in = null;

				try {
					dataSoc = serverSoc.accept();
				} catch (IOException e) {
					debugPrintStackTrace(e);

					throw new FTPException();
				}

				try {
					in = new BufferedReader(
							new InputStreamReader(dataSoc.getInputStream()));

					fileList = createFileListDescription(in, serverOS);

					in.close();
					dataSoc.close();
					serverSoc.close();

					readResponse();
				}
				catch (IOException e) {
					debugPrintStackTrace(e);

					throw new FTPException(resManager.getString("FTPE-17", "LIST"));
				}
		   } else {
				try {
					serverSoc.close();
				}
				catch (IOException e) {
					debugPrintStackTrace(e);

					throw new FTPException(resManager.getString("FTPE-17", "LIST"));
				}

				debugPrint("ERROR: Could not get file list");
		        debugPrint("Trying to list files in PASSIVE mode. This might take some time");

				setPassive(true);
				doList();

				// the passive listing has already been stored
				return;
		   }
		}
		else { // PASSIVE
			doPassive();

			Socket dataSoc;

			try {
				dataSoc = new Socket(host, passivePort);
			} catch (Exception e) {
				debugPrintStackTrace(e);

				throw new FTPException(resManager.getString("FTPE-17", "LIST"));
			}

			Response response = executeCommand("LIST", null);

			if (response.getResponse() != 1) {
				try {
					dataSoc.close();
				}
				catch (IOException e) {
					debugPrintStackTrace(e);

					throw new FTPException(resManager.getString("FTPE-17", "LIST"));
				}

				throw new FTPException(resManager.getString("FTPE-17", "LIST"), response);
			} else {
				try {
					BufferedReader in = new BufferedReader(
								new InputStreamReader(dataSoc.getInputStream()));

					fileList = createFileListDescription(in, serverOS);

					in.close();
					dataSoc.close();

					readResponse();
				} catch (IOException e) {
					debugPrintStackTrace(e);

					throw new FTPException(resManager.getString("FTPE-17", "LIST"));
				}
			}
		}

		remoteFileList = fileList;
	}

	/**
     * Construct the actual value of PORT for ACTIVE mode
     * and sends the PORT command.
     * @param soc server socket to set
	 * @exception FTPException if the operation is not successful.
     */
	protected void setDataPort(ServerSocket soc) throws FTPException   {
		checkLogedIn();

		Response response = executeCommand("PORT", calculatePort(soc));

		if (response.getResponse() != 2) {
			throw new FTPException(resManager.getString("FTPE-17", "PORT"), response);
		}
	}

	/**
     * Constructs the actual port value for ACTIVE mode.
     * @param soc the server socket of the data connection
	 * @return the actual port value for ACTIVE mode.
     */
	private String calculatePort(ServerSocket soc) {
		int portHi = soc.getLocalPort();

		try {
			InetAddress.getLocalHost();
		}
		catch (UnknownHostException e) {
			debugPrintStackTrace(e);

			return "";
		}

		byte[] addr = soc.getInetAddress().getAddress();
		short[] addrShort = new short[4];

		for (int i = 0; i <= 3; i++) {
			addrShort[i] = (short)addr[i];

			if (addrShort[i] < 0) {
				addrShort[i] += 256;
			}
		}

		int portLo = portHi & 0xff;
		// get upper 8 bits of port
		portHi = (portHi & 0xff00) >> 8;

		return new String(addrShort[0] + "," + addrShort[1] + "," +
							addrShort[2] + "," + addrShort[3] + "," +
							portHi + "," + portLo);
	}

	/**
 	 * Creates FileInfo Vector dependent on operating system.
	 *
     * @param in reader of the directory listing
	 * @param os source operating system
     * @return FileInfo Vector of the listing
	 */
	private Vector createFileListDescription(BufferedReader in, String os) {
		Vector fiV = new Vector();
		boolean isEOF = false;

		try {
			if (os.equals("VM")) {
				while (!isEOF) {
					String str = in.readLine();

					if (str == null) {
						isEOF = true;
					} else {
						FileInfo tmp = createRemoteDescriptionVM(str);

						fiV.addElement(tmp);
					}
				}
			} else if (os.equals("MVS")) {
				while (!isEOF) {
					String str = in.readLine();

					if (str == null) {
						isEOF = true;
					} else {
						if (!str.trim().toUpperCase().startsWith("VOLUME")) {
							FileInfo tmp = createRemoteDescriptionMVS(str);

							fiV.addElement(tmp);
						}
					}
				}
		    } else if (os.equals("OS/400")) {
				while (!isEOF) {
					String str = in.readLine();

					if (str == null) {
						isEOF = true;
					} else {
						FileInfo tmp = createRemoteDescriptionOS400(str);

						fiV.addElement(tmp);
					}
				}
		    } else if (os.equals("WINDOWS")) {
				while (!isEOF) {
					String str = in.readLine();

					if (str == null) {
						isEOF = true;
					} else {
						FileInfo tmp = createRemoteDescriptionWindows(str);

						fiV.addElement(tmp);
					}
				}
		    }  else { // default is UNIX
		    	while (!isEOF) {
					String str = in.readLine();

					if (str == null) {
						isEOF = true;
					} else {
						if (!str.startsWith("total")) {
							FileInfo tmp = createRemoteDescriptionUNIX(str);

							fiV.addElement(tmp);
						}
					}
				}
		    }
		}
		catch (IOException e) {
			debugPrintStackTrace(e);
		}

		return fiV;
	}

	/**
	 * Creates a FileInfo object of a local file.
     * @param name name of the file
	 * @param dir the directory where the file is
	 * @return the FileInfo object created.
	 */
	public FileInfo createLocalDescription(String name, String dir) {
		FileInfo tmp = new FileInfo();

		File f = new File(dir, name);

		tmp.setName(name);

		tmp.setFile(f.isFile());

		tmp.setSize(Long.toString(f.length()));

        StringTokenizer st = new StringTokenizer(new Date(f.lastModified()).toString());

		st.nextToken();

		tmp.setDate(new StringBuffer(st.nextToken()).append(" ").append(st.nextToken()).toString());
		tmp.setTime(st.nextToken());

		return tmp;
	}

	/**
     * Constructs a FileInfo object from the specified string
	 * which represents a file on the MVS server.
     * @param str the string of information
	 * @return the FileInfo object created
	 */
	public FileInfo createRemoteDescriptionMVS(String str) {
		FileInfo ft = new FileInfo();

		try {
			// V000000 3390  USERID.RELEASE.TODAY.INSTALL  4 F B 80   3200   3
			// V000000 3390  USERID.TICKET.PACKAGE         1 F B 80   3120   6
			// V000000 3390  USERID.TICKET.PACKAGE(+1)   KEEP  8- DAY ...
			// V372212 3380  USERID.TEST.BUILD  MIGRATED ...
			// V372214 3380  USERID.TEST.BUILD.BS2000           MIGRAT...
			// Tape  T10835 A11737 A11737                  DUMMY.DATA.SET
			// Tape  S80224 A11741 A11741          DUMMY.DATA.SET.DEF.GENERATION
			// Tape  S80229 A11743 A11743 A11744 A11745 A11746     DUMMY.DATA.SET.KEEP
			// 3350  USERID
			// 3350  USERID.ASP.CNTL
			StringTokenizer line = new StringTokenizer(str);

			ft.setFile(true);

			line.nextToken();      // V372212 / Volume; Tape / Tape Archive

			if (str.toUpperCase().startsWith("MIGRATED")) {
				ft.setFile(false);
				ft.setName(line.nextToken());

				return ft;
			}

			String devType = line.nextToken();  // 3380, 3350 / device type

			int avbSize = 0;

			if (devType.equals("3380")) {
			    avbSize = 48 * 1024;
			} else if (devType.equals("3390")) {
			    avbSize = 52 * 1024;
			} else if (devType.equals("Tape")){
			    // size of available space on tape can not be retrieved
			} else {
			    ft.setFile(false);
			    ft.setSize("TAPE");

			    ft.setName(line.nextToken());

				return ft;
			}

			if ((line.countTokens() == 3)
			    && (devType.equals("Tape"))) { // Tape Archive
				ft.setName(line.nextToken());

				return ft;
			} else if (line.countTokens() == 3) { // foreign volume
				ft.setFile(false);
				ft.setSize("DIR");
				ft.setName(line.nextToken());

				return ft;
			} else if (devType.equals("Tape")) { // private tape volume
			}

			if (line.countTokens() == 2) {
				line.nextToken();

				ft.setFile(false);

				ft.setName(line.nextToken());

				return ft;
			}

			ft.setDate(line.nextToken());
			ft.setTime("");

			String size = "0";

			if (line.countTokens() == 7) {  // standard file
				size = line.nextToken();
				line.nextToken(); // pass recfm
			} else if (line.countTokens() == 6) { // file with defaults or migrated file
				String help = line.nextToken();

				size = help.substring(help.length() - 5);
				// no information about maximum number of blocks
			} else { // dummy line
				return ft;
			}

			ft.setSize(size);

			line.nextToken();  // pass lrecl
			line.nextToken();  // pass blksize
			line.nextToken();  // pass cyl
			line.nextToken();  // pass used

			ft.setName(line.nextToken());
		}
		catch (Throwable t) {
			ft = new FileInfo();   // unparsable line yields an empty FileInfo
		}

		return ft;
	}

	/**
     * Constructs a FileInfo object from the specified
	 * String which represents a file on the UNIX server.
     * @param str the String represents a file
     * @return the FileInfo object created.
	 */
	public FileInfo createRemoteDescriptionUNIX(String str) {
		FileInfo ft = new FileInfo();

		boolean noGroup = false;
		String nameString = null;
		StringTokenizer line;
		String type, size, date, time, name;

		try {
			line = new StringTokenizer(str);

			type = line.nextToken();  // file descr

			if (type.charAt(0) == 'd') {
				ft.setFile(false);
			} else if (type.charAt(0) == '-') {
				ft.setFile(true);
			}

			line.nextToken(); // pass up dir info / number of links
			line.nextToken(); // pass down dir info

			size = line.nextToken();

			date = line.nextToken();

			try {
				Integer.parseInt(date);
			}
			catch (RuntimeException e) {
				// no group column: the size was the previous field
				noGroup = true;
			}

			if (noGroup) {
				ft.setSize(size);
			} else {
				ft.setSize(date);
			}

			// an attempt to handle directory item size for different sources
			if (!ft.isFile()) {
				ft.setSize("DIR");
			}

			if (!noGroup) {
				date = line.nextToken();
			}

			ft.setDate(new String(date + "  " + line.nextToken()));

			time = line.nextToken();

			StringTokenizer harr = new StringTokenizer(time, ":");

			if (harr.countTokens() == 2) {
				time = new StringBuffer(harr.nextToken()).append(":").append(harr.nextToken()).toString();
			} else {
				time = "00:00"; // default when the field holds a year instead of a time
			}

			ft.setTime(time);

			name = line.nextToken("").substring(1).trim();

			if (name.indexOf("->") >= 0) {
				nameString = name.substring(0, name.indexOf("->"));

				int i = nameString.length() - 1;

				while (i > 0 && nameString.charAt(i) == '-') {
					nameString = nameString.substring(0, i - 1);
					i--;
				}

				name = nameString.trim();
			}

			ft.setName(name);
		}
		catch (Throwable t) {
			ft = new FileInfo();   // unparsable line yields an empty FileInfo
		}

		return ft;
	}

	/**
     * Constructs a FileInfo object from the specified string
	 * which represents a file on the VM server.
     * @param str the String represents a file
     * @return the FileInfo object created.
	 */
	private FileInfo createRemoteDescriptionVM(String str) {
		FileInfo ft = new FileInfo();

		StringTokenizer line;

		try {
			line = new StringTokenizer(str);

			String file = line.nextToken();
			String type = line.nextToken();
			String name = new StringBuffer(file).append(".").append(type).toString();

			ft.setFile(true);

			ft.setName(name);

			line.nextToken();

			String size = line.nextToken();

			ft.setSize(size);

			line.nextToken();
			line.nextToken();

			String date = line.nextToken();

			ft.setDate(date);

			String time = line.nextToken();

			ft.setTime(time);
		}
		catch (Throwable t) {
			ft = new FileInfo();   // unparsable line yields an empty FileInfo
		}

		return ft;
	}

	/**
     * Constructs a FileInfo object from the specified string
	 * which represents a file on the OS400 server.
     * @param str the String represents a file
     * @return the FileInfo object created.
	 */
	private FileInfo createRemoteDescriptionOS400(String str) {
		FileInfo ft = new FileInfo();

		StringTokenizer line = new StringTokenizer(str);
		line.nextToken();

		String type = line.nextToken();

		if (type.equals("*MEM")) {
			ft.setName(line.nextToken());
		} else {
			ft.setSize(type);

			String size = line.nextToken();

			ft.setDate(size);

			String date = line.nextToken();

			ft.setTime(date);

			line.nextToken();

			String time = line.nextToken();

			ft.setName(time);
		}

		return ft;
	}

	/**
     * Constructs a FileInfo object from the specified String
	 * which represents a file on the Windows server.
     * @param str the String represents a file
     * @return the FileInfo object created.
	 */
	private FileInfo createRemoteDescriptionWindows(String str) {
		FileInfo ft = new FileInfo();

		StringTokenizer line = new StringTokenizer(str);

		String date = line.nextToken();

		ft.setDate(date);

		String time = line.nextToken();

		ft.setTime(time);

		String dir = line.nextToken();

		if (dir.equalsIgnoreCase("<DIR>")) {
			ft.setFile(false);
		} else {
			ft.setFile(true);

			ft.setSize(dir);
		}

		String name = line.nextToken("").trim();

		ft.setName(name);

		return ft;
	}

	/**
	 * Sends the PASV command and stores the data port
	 * announced by the server.
	 * @throws FTPException if the server refuses passive mode
     */
	public void doPassive() throws FTPException   {
		checkLogedIn();

		Response response = executeCommand("PASV", null);

		if (response.getResponse() == 2) {
			passive = true;

			// read passive port
			StringTokenizer p = new StringTokenizer(response.getStringResponse(), ",");

			// skip the first four elements
			for (int i = 0; i < 4; i++) {
				p.nextToken();
			}

			int ph, pl;

			ph = Integer.parseInt(p.nextToken());

			String str = p.nextToken();

			int bracket = str.indexOf(")");

			if (bracket != -1) {
				pl = Integer.parseInt(str.substring(0, bracket));
			} else {
				pl = Integer.parseInt(str);
			}

			passivePort = ph * 256 + pl;
		} else {
			throw new FTPException(resManager.getString("FTPE-17", "LIST"), response);
		}
	}

	private void restart(DataOutputStream vout, String remoteCurrentDir,
		String fileName) throws FTPException   {
		ServerSocket serverSoc = null;
		Socket dataSoc = null;

		for (int i = 1; i <= restartCount; i++) {
			restartCounter = i;

			disconnect();

			try {
				serverSoc.close();
			} catch (Throwable q) {
				debugPrintStackTrace(q);
			}
			try {
				dataSoc.close();
			} catch (Throwable q) {
				debugPrintStackTrace(q);
			}

			connect(host, port);
			login(userName, password);
			changeRemoteDir(remoteCurrentDir);

			if (state == LOGEDIN) {
				if (!passive) {
					try {
						serverSoc = new ServerSocket(0, 50, localHost);

						// set timeout on data connection
						if (timeOut != 0) {
							serverSoc.setSoTimeout(timeOut);
						}
					} catch (IOException e) {
						debugPrintStackTrace(e);

						continue;
					}

					setDataPort(serverSoc);

					Response response = executeCommand("REST", String.valueOf(bytesRead));

					if (response.getResponse() == 3) {
						response = executeCommand("RETR", fileName);

						if (response.getResponse() == 1) {
							try {
								dataSoc = serverSoc.accept();

								if (timeOut != 0) {
									dataSoc.setSoTimeout(timeOut);
								}
							} catch (IOException e) {
								debugPrintStackTrace(e);

								throw new FTPException(resManager.getString("FTPE-13", fileName));
							}

							try {						
								// get data in socket
								InputStream vin = dataSoc.getInputStream();
								byte[] b = new byte[1024];
								int r;

								while ((r = vin.read(b)) != -1) {
									try {
										vout.write(b, 0, r);
									}  catch (IOException e) {
										debugPrintStackTrace(e);

										vout.close();

										throw new FTPException(resManager.getString("FTPE-13", fileName));
									}

									bytesRead += r;
								}

								dataSoc.close();
								serverSoc.close();
								return;
							} catch (IOException e) {
								debugPrintStackTrace(e);
							}
						} else {
							try {
								serverSoc.close();
							} catch (Throwable e) {
								debugPrintStackTrace(e);
							}
							try {
								dataSoc.close();
							} catch (Throwable e) {
								debugPrintStackTrace(e);
							}

							throw new FTPException(resManager.getString("FTPE-13", fileName), response);
						}
					} else {
						try {
							serverSoc.close();
						} catch (IOException e) {
							debugPrintStackTrace(e);
						}
					}
				} else {
					doPassive();

					try {
						// create new passive socket
						dataSoc = new Socket(host, passivePort);

						// set timeout on data connection
						if (timeOut != 0) {
							dataSoc.setSoTimeout(timeOut);
						}
					} catch (IOException e) {
						debugPrintStackTrace(e);

						continue;
					}

					Response response = executeCommand("REST", String.valueOf(bytesRead));

					if (response.getResponse() == 3) {
						response = executeCommand("RETR", fileName);

						if (response.getResponse() == 1) {
							try {
								// get data in socket
								InputStream vin = dataSoc.getInputStream();
								byte[] b = new byte[1024];
								int r;

								while ((r = vin.read(b)) != -1) {
									try {
										vout.write(b, 0, r);
									}  catch (IOException e) {
										debugPrintStackTrace(e);

										vout.close();

										throw new FTPException(resManager.getString("FTPE-13", fileName));
									}

									bytesRead += r;
								}

								dataSoc.close();
								return;
							} catch (IOException e) {
								debugPrintStackTrace(e);
							}
					    } else {
							try {
								serverSoc.close();
							} catch (Throwable e) {
								debugPrintStackTrace(e);
							}
							try {
								dataSoc.close();
							} catch (Throwable e) {
								debugPrintStackTrace(e);
							}

							throw new FTPException(resManager.getString("FTPE-13", fileName), response);
						}
					}
				}
		    } else {
				try {
		 		   dataSoc.close();
 		  		} catch (IOException e) {
					debugPrintStackTrace(e);
 		 		}

				continue;
		  }
		}
	}

	private void restart(RandomAccessFile vout, String remoteCurrentDir, String fileName) throws FTPException   {
		ServerSocket serverSoc = null;
		Socket dataSoc = null;

		for (int i = 1; i <= restartCount; i++) {
			restartCounter = i;

			disconnect();

			try {
		 		serverSoc.close();
		  	} catch (Throwable q) {
				debugPrintStackTrace(q);
		 	}
			try {
		   		dataSoc.close();
		 	} catch (Throwable q) {
				debugPrintStackTrace(q);
		  	}

			connect(host, port);
			login(userName, password);
			changeRemoteDir(remoteCurrentDir);

			if (state == LOGEDIN) {
				if (!passive) {
					try {
						// start local port for data transfer
						serverSoc = new ServerSocket(0, 50, localHost);

						// set timeout on data connection
						if (timeOut != 0) {
							serverSoc.setSoTimeout(timeOut);
						}
					} catch (IOException e) {
						debugPrintStackTrace(e);
						continue;
					}

					setDataPort(serverSoc);

					Response response = executeCommand("REST", String.valueOf(bytesRead));

					if (response.getResponse() != 3) {
						try {
							serverSoc.close();
						} catch (IOException e) {
							debugPrintStackTrace(e);

							continue;
						}

						throw new FTPException(resManager.getString("FTPE-13", fileName));
					}

					response = executeCommand("RETR", fileName);

					if (response.getResponse() == 1) {
						try {
							dataSoc = serverSoc.accept();
						} catch (IOException e) {
							debugPrintStackTrace(e);

							throw new FTPException();
						}

						try {
							if (timeOut != 0) {
								dataSoc.setSoTimeout(timeOut);
							}

							// get data in socket
							InputStream vin = dataSoc.getInputStream();
							byte[] b = new byte[1024];
							int r;

							while ((r = vin.read(b)) != -1) {
								try {
									vout.write(b, 0, r);
								} catch (IOException e) {
									debugPrintStackTrace(e);

									vout.close();

									throw new FTPException(resManager.getString("FTPE-13", fileName));
								}

								bytesRead += r;
							}

							dataSoc.close();
							serverSoc.close();
							return;
						} catch (IOException e) {
							debugPrintStackTrace(e);
						}
					} else {
						try {
							serverSoc.close();
						} catch (Throwable e) {
							debugPrintStackTrace(e);
						}		
						try {
							dataSoc.close();
						} catch (Throwable e) {		 
							debugPrintStackTrace(e);
						}

						throw new FTPException(resManager.getString("FTPE-13", fileName), response);
			   		}					 
				} else {
					doPassive();

					try {
						// create new passive socket
						dataSoc = new Socket(host, passivePort);
				
						// set timeout on data connection
						if (timeOut != 0) {
							dataSoc.setSoTimeout(timeOut);
						}
					} catch (IOException e) {
						debugPrintStackTrace(e);

						continue;
					}

					Response response = executeCommand("REST", Integer.toString(bytesRead));

					if (response.getResponse() == 3) {
						response = executeCommand("RETR", fileName);

						if (response.getResponse() == 1) {
							try {
								// get data in socket
								InputStream vin = dataSoc.getInputStream();
								byte[] b = new byte[1024];
								int r;
				   
								while ((r = vin.read(b)) != -1) {
									try {
										vout.write(b, 0, r);
									} catch (IOException e) {
										debugPrintStackTrace(e);

										vout.close();

										throw new FTPException(resManager.getString("FTPE-13", fileName));
									}

									bytesRead += r;
								}

								dataSoc.close();
								return;
							} catch (IOException e) {
								debugPrintStackTrace(e);
							}
						} else {
							try {
								serverSoc.close();
							} catch (Throwable e) {
								debugPrintStackTrace(e);
							}		
							try {
								dataSoc.close();
							} catch (Throwable e) {		 
								debugPrintStackTrace(e);
							}

							throw new FTPException(resManager.getString("FTPE-13", fileName), response);
						}
					} else {
						try {
							dataSoc.close();
						} catch (IOException e) {
							debugPrintStackTrace(e);
						}
					}
				}
			}
		}
	}

	/* After LOGEDIN state some useful information
	 has to be collected.
	 */
	private void init() throws FTPException {
		setSystem();

		doPWD();

		checkRestartable();

		setType(type);

		Properties props = new Properties(System.getProperties());

		if (props.getProperty("socksProxyHost") == null
			|| props.getProperty("socksProxyPort") == null) {
			setPassive(false);
		}
	}

	/**
	 * Checks the client state.
	 * @throws FTPIllegalStateException if the client state is IDLE.
	 * @throws FTPIllegalStateException if the client state is CONNECTED.
	 */
	protected void checkLogedIn() throws FTPIllegalStateException {
		if (state == IDLE) {
			throw new FTPIllegalStateException(resManager.getString("FTPE-1"));
		} else if (state == CONNECTED) {
			throw new FTPIllegalStateException(resManager.getString("FTPE-2"));
		}
	}


	protected void debugPrint(String str) {
		if (debugMode) {
			System.out.println(str);
		}
	}

	protected void debugPrintStackTrace(Throwable t) {
		if (debugMode) {
			t.printStackTrace(System.out);
		}
	}

}
