package com.ralvelor.nfclib.classic;

import com.ralvelor.nfclib.interfaces.ICard;
import com.ralvelor.nfclib.interfaces.IReader;

/**
* Operations of a MIFARE Classic card.
*/

public interface IMFClassic extends ICard
{

	public void authenticateSectorWithKeyA(int sector, byte[] key);

	public int getSectorCount();

	/**
	 * Obtain the UID of the MIFARE Classic card
	 */
	@Override
	public byte[] getUID();

	public byte[] readBlock(int blockNumber);
	
	public void writeBlock(int blockNo, byte[] srcData);

	/**
	 * Obtain the handle to the communication of the selected Classic card 
	 * @return IReader object to interact with the card
	 */
	public IReader getReader();

	/**
	 * Details of a MIFARE Classic card
	 */
	public class CardDetails
	{
		
		
		/**
		 * Card type
		 */
		private int type;

		/**
		 * Card name
		 */
		private String name;

		/**
		 * Card description
		 */
		private String description;

		/**
		 * Card UID
		 */
		private byte[] uid;

		/**
		 * Card memory size
		 */
		private int size;

		/**
		 * Card sector count
		 */
		private int sectors;

		/**
		 * Constructor to initialize card details
		 */
		public CardDetails()
		{
			super();
			this.type = -1;
			this.name = "";
			this.description = "";
			this.uid = null;
			this.size = -1;
			this.sectors = -1;
		}
	}

	public int getBlockCountInSector(int sector);
	public int sectorToBlock(int sector);
	
	public void writeTrailer(int address, byte[] type, byte[] data, byte[] oldKey);
	void authenticateSectorWithKeyB(int sector, byte[] key);
}
